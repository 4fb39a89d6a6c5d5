package app.billing;

import helpers.ConsentHelper;

import callbacks.InventoryListener;

import playbilling.BillingResponseCodes;
import playbilling.BillingResult;
import playbilling.ClientCall;
import playbilling.PlayBillingClient;

import timeouts.TimeoutTask;

import widget.compat.DebugConfig;

import android.util.Log;

import java.util.ArrayList;

/**
 * Billing request: type 0 queries the inventory, any other type the purchase history.
 */
public final class BillingTask implements Runnable {
    public final int taskType;
    public final widget.compat.BillingManager billingManager;
    public BillingTask(widget.compat.BillingManager bm, int type) {
        taskType = type;
        billingManager = bm;
    }
    /**
     * Results are never returned from here; they reach the listener or PurchaseCallbacks instead.
     */
    @Override
    public final void run() {
        widget.compat.BillingManager billingManager;
        switch (taskType) {
        case 0:
            billingManager = this.billingManager;
            ArrayList list = new ArrayList();
            if (DebugConfig.isDebug)
                Log.d("BillingClient.Manager", "Querying inventory.");
            PlayBillingClient billingClient = (PlayBillingClient) billingManager.client;
            ConsentHelper paramsBuilder = new ConsentHelper(11);
            paramsBuilder.productType = "inapp";
            InventoryListener listener = new InventoryListener(billingManager, 11, list);
            billingClient.queryAsync(paramsBuilder.build(), listener);
            return;
        default:
            billingManager = this.billingManager;
            PlayBillingClient client = (PlayBillingClient) billingManager.client;
            PurchaseCallbacks purchaseCallbacks = new PurchaseCallbacks(billingManager);
            // When the client is not ready, no request is sent. The history callback gets
            // NOT_READY and a null list right away.
            if (!client.isReady())
            {
                BillingResult result = BillingResponseCodes.NOT_READY;
                client.logResult(2, 11, result);
                purchaseCallbacks.onPurchaseHistoryResponse2(result, null);
                return;
            }
            // Submits the history call with a bound of 30000 ms (30 s); TimeoutTask is handed the
            // client's handler for the expiry.
            Object submitted = PlayBillingClient.runWithTimeout(
                    new ClientCall(client, "inapp", purchaseCallbacks, 3),
                    30000L,
                    new TimeoutTask(client, 7, purchaseCallbacks),
                    client.handler(),
                    client.executor());
            // A null return means the call was not submitted. The callback still gets an answer:
            // the client's error result and a null list.
            if (submitted == null)
            {
                BillingResult result = client.errorResult();
                client.logResult(25, 11, result);
                purchaseCallbacks.onPurchaseHistoryResponse2(result, null);
                return;
            }
        }}}
