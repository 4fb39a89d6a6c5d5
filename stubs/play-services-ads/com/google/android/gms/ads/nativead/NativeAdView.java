// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real SDK: used because Maven Central does not serve it.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A plain FrameLayout; the asset views and the ad set on it are not used by the stand-in. */
public final class NativeAdView extends FrameLayout {
    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These setters store nothing here.
     */
    public void setHeadlineView(View view) {}

    public void setBodyView(View view) {}

    public void setCallToActionView(View view) {}

    public void setIconView(View view) {}

    public void setNativeAd(NativeAd ad) {}
}
