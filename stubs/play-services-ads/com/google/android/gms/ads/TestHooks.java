// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real SDK: used because Maven Central does not serve it.
package com.google.android.gms.ads;

/**
 * Switches for tests (not part of the SDK's API). By default every ad
 * load fails with "no fill" (code 3); a test that calls setFill(true) gets loaded ads.
 */
public final class TestHooks {
    private static volatile boolean fill;
    private static volatile int loadRequests;

    private TestHooks() {}

    /** True makes later ad loads succeed, false (the default) makes them fail with no fill. */
    public static void setFill(boolean value) { fill = value; }

    /** Number of ad loads requested since the start or the last reset(). */
    public static int getLoadRequests() { return loadRequests; }

    public static void reset() { fill = false; loadRequests = 0; }

    static boolean nextLoad() {
        loadRequests++;
        return fill;
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN);
    }

    static void post(Runnable r) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }
}
