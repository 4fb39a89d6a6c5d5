// Stand-in for the Google Play Billing Library (com.android.billingclient), not the real library: used because Maven Central does not serve it.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        originalJson = jsonPurchaseInfo;
        this.signature = signature;
        json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    public String getPurchaseToken() {
        return json.optString("token", json.optString("purchaseToken"));
    }

    public List<String> getProducts() {
        List<String> ids = new ArrayList<>();
        JSONArray array = json.optJSONArray("productIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++)
                ids.add(array.optString(i));
        } else if (json.has("productId"))
            ids.add(json.optString("productId"));
        return ids;
    }

    @Override
    public String toString() { return "PurchaseHistoryRecord. Json: " + originalJson; }
}
