package it.selvitia.util.googleplay.billing;

/**
 * State of the "no ads" purchase, in the order the billing connection goes through.
 */
public enum BillingNoAdsStatus {
    /** Created, not started. */
    INITIALIZED,
    /** Connecting and querying the purchases. */
    STARTING,
    /** Billing cannot be used. */
    ERROR_UNAVAILABLE,
    /** Ads are shown and the purchase cannot be made. */
    STARTED_ADS_CANNOT_PURCHASE,
    /** Ads are shown and the purchase can be made. */
    STARTED_ADS,
    /** The no-ads purchase is owned. */
    STARTED_NO_ADS;

    /** True once the purchases are known (or known to be unavailable). */
    public final boolean isInitialized = ordinal() >= 2;

    /**
     * Ordinal 4 is STARTED_ADS and ordinal 5 is STARTED_NO_ADS. Reordering the constants changes
     * all three flags, and isInitialized includes ERROR_UNAVAILABLE.
     */
    public final boolean isPurchaseAvailable = ordinal() == 4;

    public final boolean isNoAds = ordinal() == 5;
}
