package app.gdpr;

import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;

import java.util.ArrayList;

/**
 * A set of callbacks to be called when GDPR compliance status changes.
 */
public interface GdprCallback {

    /**
     * Called when the GDPR status has been determined.
     *
     * @param gdprToShow list of GdprDataCollectors to show; null while some
     *                   collectors are still initializing
     * @param expired    if some collector needs a new consent
     * @param status     the current NoAds status
     */
    void onGdprReady(ArrayList<GdprDataCollector> gdprToShow, boolean expired, BillingNoAdsStatus status);

    /**
     * Called when GDPR status is changed so UI components depending of them can
     * be updated.
     */
    void onStatusUpdated();
}
