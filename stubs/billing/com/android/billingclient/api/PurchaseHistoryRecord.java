// Stand-in for the Google Play Billing Library (com.android.billingclient), not the real library: used because Maven Central does not serve it.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) {
        originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    @Override
    public String toString() { return "PurchaseHistoryRecord. Json: " + originalJson; }
}
