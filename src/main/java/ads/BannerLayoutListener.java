/*
 * Waits until the banner's ad view is laid out with a non-zero size, then fixes an AdSize from
 * that size in dp. It then either destroys a blocked banner or asks the ad service to initialize
 * with a banner AdLoadTask. The work runs at most once per banner, because the listener
 * unregisters itself and the adSize null check skips any later pass.
 */
package ads;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdSize;

import display.DisplayUtils;

import widget.compat.DebugConfig;

/**
 * Fires when the ad view gets its layout dimensions, sizes the banner from them
 * and then requests the ad load.
 */
public final class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AdMobBanner banner;

    public BannerLayoutListener(AdMobBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onGlobalLayout() {
        if (banner.adView != null && banner.adSize == null) {
            int w = banner.adView.getWidth();
            int h = banner.adView.getHeight();
            // Passes with a zero width or height leave the listener registered, so a later layout
            // can try again.
            if (w > 0 && h > 0) {
                // Remove listener
                banner.adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Calculate ad size
                {
                    DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(banner.adView.getContext());
                    // Pixels are converted to dp for AdSize. For example, 1080 px at density 3.0
                    // gives 360, and Math.round takes fractional results to the nearest whole dp.
                    w = Math.round(w / metrics.density);
                    h = Math.round(h / metrics.density);
                }
                if (DebugConfig.isDebug) Log.i("AdMobBanner", "Ad layout size w=" + w + ", h=" + h);

                banner.adSize = new AdSize(w, h);
                banner.adView.setAdSize(banner.adSize);

                if (banner.adSettings != null && banner.adSettings.isAdBlocked()) {
                    // Ad forbidden
                    banner.updateVisibility(true);
                    banner.adView.destroy();
                    banner.adView = null;
                } else {
                    banner.service.initialize(banner.activity, new AdLoadTask(banner, 0));
                }
            }
        }
    }
}
