package it.selvitia.ads;

import E1.NativeAdLoader;

import Y2.AdCallback;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwner;

import widget.compat.DebugConfig;

/**
 * {@link it.selvitia.ads.AdsNative} is the parent class for ad-implementations which use
 * native ads as supported ad types.
 */
public abstract class AdsNative
        extends AdsBase<AdCallback> {
    /**
     * Host view for the native ad. Its children are all removed on destroy.
     */
    public final ViewGroup container;
    public final NativeAdLoader loader;

    /**
     * Creates a new object with given type, ad-unit-id, host container and {@link NativeAdLoader}.
     *
     * @param activity       current activity related to the advertisement.
     * @param container      parent view to the advertisement view.
     * @param lifecycleOwner life cycle owner related to the advertisement.
     * @param adType         current ad type / vendor used.
     * @param adUnitId       current native ads AdUnitId.
     * @param loader         current NativeAdLoader object.
     */
    public AdsNative(final ComponentActivity activity,
                     final ViewGroup container,
                     final LifecycleOwner lifecycleOwner,
                     final String adType, final String adUnitId,
                     final NativeAdLoader loader) {
        super(activity, lifecycleOwner, adType, adUnitId);
        if (DebugConfig.enabled) {
            Log.d("AdsNative", "Creating ad native");
        }
        this.container = container;
        this.loader = loader;
        // Visible on creation and GONE after destroy, so the slot occupies layout only while this
        // ad exists.
        this.container.setVisibility(View.VISIBLE);
        activity.f_4.a(this);
    }


    /**
     * Destroys this object by removing all its child views and setting its visibility to
     * 'gone'.
     */
    @Override
    public void destroy() {
        if (DebugConfig.enabled) {
            Log.d("AdsNative", "Destroying ad banner");
        }
        // The parent clears the listeners first; then all child views are removed and the slot
        // collapses.
        super.destroy();

        this.container.removeAllViews();
        this.container.setVisibility(View.GONE);
    }
}
