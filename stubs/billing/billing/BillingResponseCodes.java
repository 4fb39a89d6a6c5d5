// Stand-in for the Google Play Billing Library's internal prebuilt results, not the real library: used because
// Maven Central does not serve it. Named as widget.compat.DebugConfig names it; only the results it reads.
package billing;

import com.android.billingclient.api.BillingResult;

public final class BillingResponseCodes {
    private BillingResponseCodes() {}

    public static final BillingResult OK_RESULT = BillingResult.newBuilder().setResponseCode(0).build();

    public static final BillingResult ERROR_RESULT = BillingResult.newBuilder().setResponseCode(6).build();
}
