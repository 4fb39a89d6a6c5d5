// Stand-in for the Google Play Billing Library (com.android.billingclient), not the real library: used because Maven Central does not serve it.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
