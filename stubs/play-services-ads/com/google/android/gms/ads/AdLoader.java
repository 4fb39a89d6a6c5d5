// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real SDK: used because Maven Central does not serve it.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** Loads native ads: no fill unless TestHooks.setFill(true), which delivers a test ad. */
public class AdLoader {
    private final AdListener adListener;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;

    AdLoader(Builder builder) {
        adListener = builder.adListener;
        nativeListener = builder.nativeListener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = TestHooks.nextLoad();
        TestHooks.post(new Runnable() {
            @Override
            public void run() {
                if (fill && nativeListener != null) {
                    nativeListener.onNativeAdLoaded(TestAds.nativeAd());
                    if (adListener != null)
                        adListener.onAdLoaded();
                } else if (adListener != null)
                    adListener.onAdFailedToLoad(TestHooks.noFill());
            }
        });
    }

    public static class Builder {
        AdListener adListener;
        NativeAd.OnNativeAdLoadedListener nativeListener;

        /**
         * The context and ad unit ID are ignored here, unlike the SDK's builder.
         */
        public Builder(Context context, String adUnitId) {}

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are ignored here, while the SDK applies them to the native ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
