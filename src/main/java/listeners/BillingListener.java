package listeners;

import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;

/**
 * Listener of the "no ads" status.
 */
public interface BillingListener {
    /**
     * Called with the new status each time the no-ads status changes.
     */
    void onNoAdsStatusChanged(BillingNoAdsStatus status);
}
