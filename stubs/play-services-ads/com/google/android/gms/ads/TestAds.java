// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real SDK: used because Maven Central does not serve it.
package com.google.android.gms.ads;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

/** The ads a filled load delivers (stand-in only). */
final class TestAds {
    private TestAds() {}

    static NativeAd nativeAd() {
        return new NativeAd() {
            @Override public String getHeadline() { return "Test ad"; }
            @Override public String getBody() { return "A native test ad from the stand-in SDK."; }
            @Override public String getCallToAction() { return "Open"; }
            @Override public NativeAd.Image getIcon() { return null; }
            @Override public void destroy() {}
        };
    }

    static InterstitialAd interstitialAd() {
        return new InterstitialAd() {
            private FullScreenContentCallback callback;

            @Override public ResponseInfo getResponseInfo() { return new ResponseInfo(); }
            @Override public void setFullScreenContentCallback(FullScreenContentCallback cb) { callback = cb; }

            /** Reports the ad as shown, then as dismissed, on the main thread. */
            @Override public void show(Activity activity) {
                final FullScreenContentCallback cb = callback;
                if (cb == null)
                    return;
                TestHooks.post(new Runnable() {
                    @Override
                    public void run() {
                        // Fires all three at once; a real ad is dismissed only when the user
                        // closes it.
                        cb.onAdShowedFullScreenContent();
                        cb.onAdImpression();
                        cb.onAdDismissedFullScreenContent();
                    }
                });
            }
        };
    }
}
