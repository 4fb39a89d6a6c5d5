// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real SDK: used because Maven Central does not serve it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdLoaded() {}

    public void onAdOpened() {}
}
