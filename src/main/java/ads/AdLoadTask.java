package ads;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.internal.ads.zzbst;
import com.google.common.collect.ImmutableMap;

import consent.ConsentDismissCallback;

import adcore.AdHolder;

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

    /**
     * Each kind casts owner to its own class, so owner's type must match kind or this throws
     * ClassCastException.
     */
    public void runTask() {
        switch(kind) {
            case 0:
                // A banner whose view was dropped, as after a block, is not loaded.
                if (((AdMobBanner) owner).adView != null) {
                    Bundle extras = new Bundle();
                    ((AdMobBanner) owner).adView.b(AdsService.buildAdRequest(ImmutableMap.b(extras)));
                }
                break;
            case 1:
                // The interstitial loads only while loading is true; the native ad below loads
                // only while it is false.
                if (((AdMobInterstitial) owner).loading)
                    InterstitialAd.b(((AdMobInterstitial) owner).context, ((AdMobInterstitial) owner).adUnitId, AdsService.buildAdRequest(null), ((AdMobInterstitial) owner).loadCallback);
                break;
            default:
                if (!((NativeBanner) owner).loading) {
                    AdLoader.Builder builder = new AdLoader.Builder(((NativeBanner) owner).context, ((NativeBanner) owner).adUnitId);
                    // Kind 1 routes events into AdEventListener's native branch.
                    builder.b(new AdEventListener((NativeBanner) owner, 1));
                    {
                        ConsentDismissCallback callback = new ConsentDismissCallback(6, (NativeBanner) owner);
                        // A RemoteException while adding this listener is logged, and the load
                        // still goes ahead without it.
                        try {
                            builder.b.I4(new zzbst(callback));
                        } catch (RemoteException e) {
                            zzo.h("Failed to add google native ad listener", e);
                        }
                    }
                    NativeAdOptions.Builder builder2 = new NativeAdOptions.Builder();
                    // Built from an empty builder, so the native ad options keep their defaults.
                    com.google.android.gms.ads.nativead.NativeAdOptions options = new com.google.android.gms.ads.nativead.NativeAdOptions(builder2);
                    builder.c(options);
                    AdLoader ad = builder.a();
                    // Banner requests pass an empty extras map; interstitial and native requests
                    // pass null.
                    ad.a(AdsService.buildAdRequest(null));
                }
                break;
        }
    }
}
