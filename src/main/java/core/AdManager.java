package core;

import android.util.Log;

import ads.AdMobBanner;
import ads.AdMobInterstitial;
import ads.NativeBanner;

/**
 * The main screen's ads: at most one of banner or native ad, the optional interstitial, and the
 * height the shown ad takes at the bottom of the page (0 without ads).
 */
public final class AdManager {
    public AdMobInterstitial interstitial;
    public AdMobBanner banner;
    public NativeBanner nativeAd;
    public int adHeight;

    /** Debug drawer item: logs the state of the ads held. */
    public final void debugAds() {
        // Absent ads are logged as "null". For the interstitial, "loaded" only means an ad object
        // is held.
        Log.d("AdManager", "banner=" + (banner == null ? null : banner.adName + " " + banner.adUnitId)
                + ", native=" + (nativeAd == null ? null : nativeAd.adName + " " + nativeAd.adUnitId + " destroyed=" + nativeAd.destroyed)
                + ", interstitial=" + (interstitial == null ? null : interstitial.adUnitId + " loaded=" + (interstitial.interstitialAd != null) + " loading=" + interstitial.loading)
                + ", adHeight=" + adHeight);
    }
}
