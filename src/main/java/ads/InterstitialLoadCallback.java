/*
 * Receives the result of an interstitial load started by AdMobInterstitial and writes it back into
 * that owner: the loading flag, the loaded ad and its load time. It then passes the outcome on to
 * each registered listener.
 */
package ads;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import adbase.AdsListener;
import widget.compat.DebugConfig;

/**
 * Load callback for the interstitial.
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback
{
    public final AdMobInterstitial owner;

    /**
     * Load callback for the interstitial.
     *
     * @param owner The {@link AdMobInterstitial} instance that uses this callback.
     */
    public InterstitialLoadCallback(AdMobInterstitial owner)
    {
        this.owner = owner;
    }

    /**
     * Ad failed to load.
     *
     * @param error The error.
     */
    @Override
    public final void onAdFailedToLoad(LoadAdError error)
    {
        if (DebugConfig.isDebug)
            Log.i("AdMobInterstitial", "Interstitial failed to load: " + error);

        // Clearing loading lets a later AdMobInterstitial.load() start a new request; while it
        // stays true, load() returns early.
        owner.loading = false;
        // Listeners receive only the integer code; the full error is logged only in debug builds.
        int code = error.getCode();

        if (DebugConfig.isDebug)
            Log.d("AdsInterstitial", "onAdsInterstitialFailed: " + owner.adName + ", " + owner.adUnitId + ", " + error);

        for (AdsListener l : owner.listeners)
            l.onAdsInterstitialFailed(owner, code);
    }

    /**
     * Ad successfully loaded.
     *
     * @param interstitialAd The InterstitialAd.
     */
    @Override
    public final void onAdLoaded(@NonNull InterstitialAd interstitialAd)
    {
        if (DebugConfig.isDebug)
            Log.d("AdMobInterstitial", "Interstitial loaded. Adapter class name: " + interstitialAd.getResponseInfo().getMediationAdapterClassName());

        owner.loading = false;
        owner.interstitialAd = interstitialAd;
        // loadedAt starts the one-hour window that load() checks. For example, an ad loaded at t=0
        // is kept until t=3,600,000 ms and is dropped and reloaded after that.
        owner.loadedAt = System.currentTimeMillis();

        if (DebugConfig.isDebug)
            Log.d("AdsInterstitial", "onAdsInterstitialLoaded: " + owner.adName + ", " + owner.adUnitId);

        // Listeners are notified only after the ad and its timestamp are stored, so the ad is
        // ready when they react.
        for (AdsListener l : owner.listeners)
            l.onAdsInterstitialLoaded(owner);
    }
}
