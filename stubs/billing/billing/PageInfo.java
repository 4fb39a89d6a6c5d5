// Stand-in for the Google Play Billing Library's internal (response code, BillingResult) pair, not the real
// library: used because Maven Central does not serve it. Named as widget.compat.DebugConfig names it.
package billing;

import com.android.billingclient.api.BillingResult;

public final class PageInfo {
    private final int code;
    private final BillingResult result;

    public PageInfo(int code, BillingResult result) {
        this.code = code;
        this.result = result;
    }
}
