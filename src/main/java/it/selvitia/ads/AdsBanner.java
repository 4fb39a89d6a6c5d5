package it.selvitia.ads;

import Y2.AdCallback;
import Y2.AdLimiter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwner;

import widget.compat.DebugConfig;

/**
 * {@link it.selvitia.ads.AdsBanner} is the parent class for ad-implementations which uses adBanners
 * as supported ad types.
 */
public abstract class AdsBanner
        extends AdsBase<AdCallback> {
    /**
     * Host view for this banner: subclasses add their views here, and destroy() removes all of
     * them.
     */
    public final ViewGroup container;
    public final AdLimiter limiter;

    /**
     * Creates a new object with given type, ad-unit-id, host container and {@link AdLimiter}.
     *
     * @param activity       current activity related to the advertisement.
     * @param container      parent view to the advertisement view.
     * @param lifecycleOwner life cycle owner related to the advertisement.
     * @param adType         current ad type / vendor used.
     * @param adUnitId       current banners AdUnitId.
     * @param limiter        current AdLimiter object, decides if an ad should be displayed or not.
     */
    public AdsBanner(final ComponentActivity activity, final ViewGroup container,
                     final LifecycleOwner lifecycleOwner,
                     final String adType, final String adUnitId,
                     final AdLimiter limiter) {
        super(activity, lifecycleOwner, adType, adUnitId);
        if (DebugConfig.enabled) {
            Log.d("AdsBanner", "Creating ad banner");
        }
        this.container = container;
        this.limiter = limiter;
        // The container is shown on creation and set to GONE again in destroy(), so the slot takes
        // layout space only while this banner exists.
        this.container.setVisibility(View.VISIBLE);
    }

    /**
     * Destroys this object by removing all its child views and setting its visibility to
     * 'gone'.
     */
    @Override
    public void destroy() {
        if (DebugConfig.enabled) {
            Log.d("AdsBanner", "Destroying ad banner");
        }
        // The parent clears the listeners first; after that every child view is removed and the
        // slot collapses, so no ad view stays attached once destroyed.
        super.destroy();

        this.container.removeAllViews();
        this.container.setVisibility(View.GONE);
    }
}
