/*
 * Runnable that opens the Play Billing purchase screen for one product in the given activity. It
 * only launches the flow: the launch result is logged when DebugConfig.isDebug is set, and the
 * purchase itself is reported later to the purchases listener of the manager's client.
 */
package links;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.Collections;

import app.billing.PlayBillingManager;
import widget.compat.DebugConfig;

/**
 * Starts the Play purchase flow for a product (kind 26); the result arrives through the
 * client's purchases listener.
 */
public final class LinkArea implements Runnable {
    public final PlayBillingManager manager;
    public final ProductDetails product;
    public final Activity activity;

    public LinkArea(PlayBillingManager manager, ProductDetails product, Activity activity, int kind) {
        this.manager = manager;
        this.product = product;
        this.activity = activity;
    }

    @Override
    public void run() {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build()))
                .build();
        // The returned result only tells whether the flow could be launched, not whether anything
        // was bought.
        BillingResult result = manager.client.launchBillingFlow(activity, params);
        if (DebugConfig.isDebug)
            Log.d("BillingClient.Manager", "Purchase flow launched: " + PlayBillingManager.describe(result));
    }
}
