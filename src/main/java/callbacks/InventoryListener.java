/*
 * Collects purchases from both the inventory query and the purchase flow, keeps those whose
 * signature the PlayBillingManager verifies and passes them, together with the response code, to
 * the NoAdsManager. Both listener methods log in debug builds and then share the same delivery
 * path.
 */
package callbacks;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

import app.billing.PlayBillingManager;
import widget.compat.DebugConfig;

/**
 * Receives the purchases (kind 11: the inventory query; kind 10: new purchases from the purchase
 * flow), keeps the ones whose signature verifies and hands them to the NoAdsManager.
 */
public final class InventoryListener implements PurchasesResponseListener, PurchasesUpdatedListener {
    public final PlayBillingManager manager;
    public final ArrayList list;

    /**
     * The kind argument is not stored; both interfaces end in deliver either way.
     */
    public InventoryListener(PlayBillingManager manager, int kind, ArrayList list) {
        this.manager = manager;
        this.list = list;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        if (DebugConfig.isDebug)
            Log.d("BillingClient.Manager", "Query inventory finished: " + PlayBillingManager.describe(result));
        deliver(result, purchases);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (DebugConfig.isDebug)
            Log.d("BillingClient.Manager", "Purchases updated: " + PlayBillingManager.describe(result));
        deliver(result, purchases);
    }

    private void deliver(BillingResult result, List<Purchase> purchases) {
        // When a list is supplied the verified purchases are appended to it, otherwise a fresh
        // list is used.
        ArrayList verified = list != null ? list : new ArrayList();
        // Response code 0 is OK; on any other code, or a null purchase list, nothing is added and
        // an empty or unchanged list is delivered.
        if (result.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (manager.verifySignature(purchase.getOriginalJson(), purchase.getSignature()))
                    verified.add(purchase);
                else if (DebugConfig.isDebug)
                    Log.i("BillingClient.Manager", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            }
        }
        // The code is forwarded even on failure, so the NoAdsManager sees both outcomes.
        manager.noAdsManager.onPurchasesUpdated(result.getResponseCode(), verified);
    }
}
