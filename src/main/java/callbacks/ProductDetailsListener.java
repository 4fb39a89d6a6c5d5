/*
 * Stores the "no ads" product from a product details reply and moves the NoAdsManager to a started
 * status that says whether the purchase can be offered. The owned status is never overwritten
 * here.
 */
package callbacks;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

import app.billing.NoAdsManager;
import app.billing.PlayBillingManager;
import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;
import widget.compat.DebugConfig;

/**
 * Product details reply: keeps the "no ads" product, after which the purchase can be
 * made unless it is already owned.
 */
public final class ProductDetailsListener implements ProductDetailsResponseListener {
    public final PlayBillingManager manager;

    public ProductDetailsListener(PlayBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> details) {
        if (DebugConfig.isDebug)
            Log.d("BillingClient.Manager", "Product details: " + PlayBillingManager.describe(result) + ", " + details);
        NoAdsManager noAds = manager.noAdsManager;
        // Locks the NoAdsManager so the product and the status change together.
        synchronized (noAds) {
            ProductDetails product = null;
            // If several details share the product id, the last one wins.
            if (result.getResponseCode() == 0 && details != null)
                for (ProductDetails d : details)
                    if ("it.selvitia.tt.noads".equals(d.getProductId()))
                        product = d;
            // A failed or empty reply keeps any product stored earlier.
            if (product != null)
                noAds.noAdsProduct = product;
            // When the product is already owned, the status stays as it is.
            if (noAds.status == BillingNoAdsStatus.STARTED_NO_ADS)
                return;
            noAds.setStatus(noAds.noAdsProduct != null ? BillingNoAdsStatus.STARTED_ADS : BillingNoAdsStatus.STARTED_ADS_CANNOT_PURCHASE);
        }
    }
}
