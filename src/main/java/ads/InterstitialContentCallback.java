package ads;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.Analytics;
import adbase.AdsListener;
import widget.compat.DebugConfig;

/**
 * FullScreenContentCallback for the interstitial.
 */
public final class InterstitialContentCallback extends FullScreenContentCallback
{
    public final AdMobInterstitial owner;

    /**
     * FullScreenContentCallback for the interstitial.
     *
     * @param owner The {@link AdMobInterstitial} instance that uses this callback.
     */
    public InterstitialContentCallback(AdMobInterstitial owner)
    {
        this.owner = owner;
    }

    /**
     * Ad was shown.
     */
    @Override
    public final void onAdShowedFullScreenContent()
    {
        if (DebugConfig.isDebug)
            Log.v("AdMobInterstitial", "onAdShowedFullScreenContent");

        owner.onAdShown();
    }

    /**
     * Ad failed to show.
     *
     * @param adError The error.
     */
    @Override
    public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
    {
        if (DebugConfig.isDebug)
            Log.v("AdMobInterstitial", "onAdFailedToShowFullScreenContent");

        // A failed show is reported as shown and then dismissed. Any pending navigation still
        // runs, and listeners see a complete cycle.
        owner.onAdShown();
        owner.onAdDismissed();
    }

    /**
     * Ad dismissed fullscreen content.
     */
    @Override
    public final void onAdDismissedFullScreenContent()
    {
        if (DebugConfig.isDebug)
            Log.v("AdMobInterstitial", "onAdDismissedFullScreenContent");

        // Listeners hear of the dismissal before the next load starts. load() returns early if a
        // load is running or an ad less than an hour old is still held.
        owner.onAdDismissed();

        // Try to load a new interstitial
        owner.load();
    }

    /**
     * Called when an impression is recorded for an ad.
     */
    @Override
    public final void onAdImpression()
    {
        if (DebugConfig.isDebug)
            Log.v("AdMobInterstitial", "onAdImpression");
    }

    /**
     * Called when an ad is clicked.
     */
    @Override
    public final void onAdClicked()
    {
        if (DebugConfig.isDebug)
            Log.v("AdMobInterstitial", "onAdClicked");

        String name = owner.adName;

        if (DebugConfig.isDebug)
            Log.d("AdsInterstitial", "onAdsInterstitialClicked: " + name + ", " + owner.adUnitId);

        // Log the click to the analytics of each listener
        for (AdsListener l : owner.listeners)
        {
            // A fresh bundle is made for each listener. The click is logged once per listener's
            // analytics and skipped where that listener has no Firebase instance.
            Bundle bundle = new Bundle();
            bundle.putString("AD_NAME", name);
            Analytics analytics = l.analytics;

            if (DebugConfig.isDebug)
                Log.d("Analytics", "Logging event=AD_CLICKED, params=" + bundle);

            FirebaseAnalytics firebaseAnalytics = analytics.firebaseAnalytics;
            if (firebaseAnalytics != null)
                firebaseAnalytics.logEvent("AD_CLICKED", bundle);
        }
    }
}
