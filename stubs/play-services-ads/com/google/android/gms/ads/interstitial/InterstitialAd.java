// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real SDK: used because Maven Central does not serve it.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;

public abstract class InterstitialAd {
    /** No fill unless TestHooks.setFill(true); the callback runs on the main thread. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Context, unit ID and request are ignored here.
        com.google.android.gms.ads.StandInLoads.loadInterstitial(callback);
    }

    public abstract ResponseInfo getResponseInfo();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
