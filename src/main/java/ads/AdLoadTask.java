/*
 * Sends one ad request per runTask call and casts owner to the class that matches kind:
 * AdMobBanner, AdMobInterstitial or NativeBanner. Every request is built through
 * AdsService.buildAdRequest. The banner passes a map with an empty extras Bundle for AdMobAdapter,
 * and the other kinds pass null. BannerLayoutListener hands an instance with kind 0 to the ad
 * service's initialize call.
 */
package ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import java.util.Collections;

import adbase.AdHolder;

/**
 * Starts loading the owner's ad: banner (kind 0), interstitial (kind 1)
 * or native ad (any other kind).
 */
public final class AdLoadTask {

    public final int kind;
    public final AdHolder owner;

    public AdLoadTask(AdHolder client, int kind) {
        this.kind = kind; owner = client;
    }

    public void runTask() {
        switch(kind) {
            case 0:
                // A banner whose adView was destroyed and cleared sends no request.
                if (((AdMobBanner) owner).adView != null) {
                    Bundle extras = new Bundle();
                    ((AdMobBanner) owner).adView.loadAd(AdsService.buildAdRequest(Collections.singletonMap((Class) AdMobAdapter.class, extras)));
                }
                break;
            case 1:
                // The interstitial loads only while loading is true; the native ad below loads
                // only while the banner is not destroyed.
                if (((AdMobInterstitial) owner).loading)
                    InterstitialAd.load(((AdMobInterstitial) owner).activity, ((AdMobInterstitial) owner).adUnitId, AdsService.buildAdRequest(null), ((AdMobInterstitial) owner).loadCallback);
                break;
            default:
                if (!((NativeBanner) owner).destroyed) {
                    // Lifecycle events go to an AdEventListener with kind 1, the loaded ad goes to
                    // a NativeAdRenderer, and default NativeAdOptions are applied.
                    AdLoader.Builder builder = new AdLoader.Builder(((NativeBanner) owner).activity, ((NativeBanner) owner).adUnitId);
                    builder.withAdListener(new AdEventListener(owner, 1));
                    builder.forNativeAd(new NativeAdRenderer((NativeBanner) owner));
                    NativeAdOptions.Builder builder2 = new NativeAdOptions.Builder();
                    NativeAdOptions options = builder2.build();
                    builder.withNativeAdOptions(options);
                    AdLoader ad = builder.build();
                    ad.loadAd(AdsService.buildAdRequest(null));
                }
                break;
        }
    }
}
