package it.selvitia.ads.admob;

import R0.NetworkUtils;

import U2.ImageClickListener;
import U2.LayoutListener;

import Y2.AdLimiter;

import Z2.AdMobLoader;
import Z2.BannerAdListener;
import Z2.LoadCallback;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.annotation.DrawableRes;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import it.selvitia.ads.AdsBanner;

import k2.DisplayUtils;

import widget.compat.DebugConfig;

public class AdMobBanner
        extends AdsBanner {
    public final AdMobLoader loader;
    public AdView adView;
    public ImageView overlayView;
    public AdSize adSize;
    public LayoutListener layoutListener;

    public AdMobBanner(final AdMobLoader loader,
                       final ComponentActivity activity,
                       final ViewGroup container,
                       final LifecycleOwner lifecycleOwner,
                       final String adType,
                       final String adUnitId,
                       final AdLimiter limiter,
                       @DrawableRes final int overlayResId) {
        super(activity, container, lifecycleOwner, adType, adUnitId, limiter);
        this.loader = loader;
        loader.load(activity, null);

        // Create the AdView
        adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new BannerAdListener(this, 0));
        adView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new LayoutListener(this, 1));
        container.addView(adView);

        // The overlay exists only when a drawable resource is given. Without it overlayView stays
        // null, setAdVisible() does nothing, and the AdView stays visible even when offline.
        if (overlayResId != Resources.ID_NULL) {
            overlayView = new ImageView(activity);
            // Fills the container and is added after the AdView, so in a FrameLayout it draws on
            // top of the ad.
            overlayView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            overlayView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            overlayView.setImageResource(overlayResId);
            overlayView.setOnClickListener(new ImageClickListener(activity));
            container.addView(overlayView);
        }

        // Show the overlay instead of the ad when offline
        setAdVisible(!NetworkUtils.isOnline(activity));
    }

    /**
     * Called on global layout changes. Once the {@link AdView} has a size, it is used as the
     * {@link AdSize}; then either a new ad gets loaded or, in case the {@link AdLimiter} limit is
     * reached, the overlay is shown and the {@link AdView} is destroyed.
     *
     * @param adBanner the hosted {@link AdMobBanner}.
     */
    public static void updateAdSizeFromLayout(final AdMobBanner adBanner) {
        // This runs on every global layout. The size is fixed once, and after the AdView has been
        // released nothing more happens.
        if (adBanner.adView == null || adBanner.adSize != null) {
            return;
        }
        final int adWidth = adBanner.adView.getWidth();
        final int adHeight = adBanner.adView.getHeight();
        // Width or height is 0 before the first measure pass; wait for a later layout.
        if (adWidth <= 0 || adHeight <= 0) {
            return;
        }
        adBanner.adView.getViewTreeObserver()
                .removeOnGlobalLayoutListener(adBanner.layoutListener);
        final DisplayMetrics dm = DisplayUtils.getDisplayMetrics(adBanner.adView.getContext());
        // Converts pixels to dp for AdSize. For example, at density 2.75 a 1080 px width gives 393
        // dp and a 138 px height gives 50 dp.
        final int width = Math.round(adWidth / dm.density);
        final int height = Math.round(adHeight / dm.density);
        if (DebugConfig.enabled) {
            Log.i("AdMobBannerFragment", "Ad layout size w=" + width + ", h=" + height);
        }
        adBanner.adSize = new AdSize(width, height);
        adBanner.adView.setAdSize(adBanner.adSize);

        // Limit reached: the overlay is shown and the AdView released instead of requesting an ad.
        // With no limiter, an ad is always requested.
        if (adBanner.limiter != null && adBanner.limiter.isReached()) {
            adBanner.setAdVisible(true);
            // setAdVisible() had to run first, because it needs both views to be non-null.
            adBanner.adView.a();
            adBanner.adView = null;
        } else {
            adBanner.loader.load(adBanner.activity, new LoadCallback(adBanner, 0));
        }
    }

    /**
     * Overrides the parent method and logs its call.
     *
     * @inheritDoc.
     */
    @Override
    public final void onResume(final LifecycleOwner owner) {
        if (DebugConfig.enabled) {
            Log.d("AdMobBannerFragment", "onResume");
        }
    }

    /**
     * Overrides the parent method and logs its call.
     *
     * @inheritDoc.
     */
    @Override
    public final void onPause(final LifecycleOwner owner) {
        if (DebugConfig.enabled) {
            Log.d("AdMobBannerFragment", "onPause");
        }
    }

    /**
     * Overrides the parent method, cleans the inner implementation and sets its {@link AdView} to
     * 'null'.<br/>This also invokes the destroy method of its super implementation.
     */
    @Override
    public final void destroy() {
        // Null-checked because the limit path in updateAdSizeFromLayout() may already have
        // released the AdView.
        if (adView != null) {
            adView.a();
            adView = null;
        }
        overlayView = null;

        // The parent removes every container child, including the overlay.
        super.destroy();
    }

    /**
     * true shows the overlay and hides the AdView with INVISIBLE, so the ad keeps its size; false
     * shows the ad. Nothing changes unless both views exist.
     */
    public final void setAdVisible(final boolean visible) {
        if (adView != null && overlayView != null) {
            adView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
            overlayView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
