// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real SDK: used because Maven Central does not serve it.
package com.google.android.gms.ads;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** Load entry for the interstitial package (stand-in only). */
public final class StandInLoads {
    private StandInLoads() {}

    public static void loadInterstitial(final InterstitialAdLoadCallback callback) {
        final boolean fill = TestHooks.nextLoad();
        TestHooks.post(new Runnable() {
            @Override
            public void run() {
                if (fill)
                    callback.onAdLoaded(TestAds.interstitialAd());
                else
                    callback.onAdFailedToLoad(TestHooks.noFill());
            }
        });
    }
}
