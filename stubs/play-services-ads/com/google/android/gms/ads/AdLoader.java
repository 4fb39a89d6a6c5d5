// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real SDK: used because Maven Central does not serve it.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** Loads native ads: no fill unless TestHooks.setFill(true), which delivers a test ad. */
public class AdLoader {
    private final Context context;
    private final String adUnitId;
    private final AdListener adListener;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private boolean loading;

    AdLoader(Builder builder) {
        context = builder.context;
        adUnitId = builder.adUnitId;
        adListener = builder.adListener;
        nativeListener = builder.nativeListener;
    }

    public boolean isLoading() { return loading; }

    public void loadAd(AdRequest request) {
        final boolean fill = TestHooks.nextLoad();
        loading = true;
        TestHooks.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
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
        final Context context;
        final String adUnitId;
        AdListener adListener;
        NativeAd.OnNativeAdLoadedListener nativeListener;
        NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
