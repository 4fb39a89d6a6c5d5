/*
 * Runs one billing query through the PlayBillingManager's client. With taskType 0 it asks for
 * current in-app purchases and hands them to an InventoryListener. Any other type asks for the
 * in-app purchase history and hands it to PurchaseCallbacks. Both queries are asynchronous, so run
 * returns before any result arrives.
 */
package app.billing;

import callbacks.InventoryListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

import widget.compat.DebugConfig;

import android.util.Log;

import java.util.ArrayList;

/**
 * Billing request: type 0 queries the inventory, any other type the purchase history.
 */
public final class BillingTask implements Runnable {
    public final int taskType;
    public final PlayBillingManager billingManager;
    public BillingTask(PlayBillingManager bm, int type) {
        taskType = type;
        billingManager = bm;
    }
    @Override
    public final void run() {
        PlayBillingManager billingManager;
        // taskType is fixed at construction; NoAdsManager.start passes 0, and
        // PurchaseDialogFragment passes 1, which falls into default.
        switch (taskType) {
        case 0:
            billingManager = this.billingManager;
            ArrayList list = new ArrayList();
            if (DebugConfig.isDebug)
                Log.d("BillingClient.Manager", "Querying inventory.");
            BillingClient billingClient = billingManager.client;
            QueryPurchasesParams.Builder paramsBuilder = QueryPurchasesParams.newBuilder();
            // Only in-app products are queried, matching the history request below.
            paramsBuilder.setProductType("inapp");
            InventoryListener listener = new InventoryListener(billingManager, 11, list);
            // The answer arrives later through the listener; run does nothing more after posting
            // the request.
            billingClient.queryPurchasesAsync(paramsBuilder.build(), listener);
            return;
        default:
            billingManager = this.billingManager;
            BillingClient client = billingManager.client;
            PurchaseCallbacks purchaseCallbacks = new PurchaseCallbacks(billingManager);
            // The client answers a request made while it is not ready with an error result.
            client.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType("inapp").build(), purchaseCallbacks);
        }}}
