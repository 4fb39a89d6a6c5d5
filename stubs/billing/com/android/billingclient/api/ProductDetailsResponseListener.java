// Stand-in for the Google Play Billing Library (com.android.billingclient), not the real library: used because Maven Central does not serve it.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
