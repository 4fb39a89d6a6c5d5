// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real SDK: used because Maven Central does not serve it.
package com.google.android.gms.ads;

public final class ResponseInfo {
    ResponseInfo() {}

    /** No mediation here: the stand-in itself answered. */
    public String getMediationAdapterClassName() { return "stand-in"; }
}
