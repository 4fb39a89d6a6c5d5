package tasks;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;

import app.billing.PlayBillingManager;

import widget.compat.DebugConfig;

/**
 * Consumes a purchase token (debug drawer item) once the billing client is connected. The token
 * leaves the manager's pending set when the answer arrives; a consumed purchase is no longer owned,
 * so the purchases are then queried again.
 */
public final class ConsumeTask implements Runnable, ConsumeResponseListener {
    public final PlayBillingManager manager;
    public final int kind;
    public final String token;

    public ConsumeTask(PlayBillingManager manager, int kind, String token) {
        this.manager = manager;
        this.kind = kind;
        this.token = token;
    }

    @Override
    public void run() {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(token).build();
        manager.billingClient.consumeAsync(params, this);
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        if (DebugConfig.isDebug)
            Log.i("BillingClient.Manager", "Consumption finished. Purchase token: " + purchaseToken
                    + ", result: " + PlayBillingManager.describe(billingResult));
        manager.pendingTokens.remove(token);
        if (billingResult.getResponseCode() == 0)
            manager.noAdsManager.refreshPurchases();
    }
}
