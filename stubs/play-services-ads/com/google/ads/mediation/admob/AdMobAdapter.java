// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real SDK: used because Maven Central does not serve it.
package com.google.ads.mediation.admob;

/** The key under which an ad request carries the AdMob network's extras bundle. */
public final class AdMobAdapter {
    private AdMobAdapter() {}
}
