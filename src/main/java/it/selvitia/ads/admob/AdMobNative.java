/*
 * Hosts an AdMob native ad. The constructor asks the loader to load twice: once with no callback,
 * then with a LoadCallback that receives this object. destroy marks the object destroyed, releases
 * any held native ad, and then runs the parent teardown.
 */
package it.selvitia.ads.admob;

import E1.NativeAdLoader;

import Z2.AdMobLoader;
import Z2.LoadCallback;

import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.nativead.NativeAd;

import it.selvitia.ads.AdsNative;

public class AdMobNative
        extends AdsNative {
    public final int layoutId;
    public NativeAd nativeAd;
    /**
     * Set only by destroy and never reset to false.
     */
    public boolean destroyed;

    public AdMobNative(final AdMobLoader loader,
                       final ComponentActivity activity,
                       final ViewGroup container,
                       final LifecycleOwner lifecycleOwner,
                       final String adType,
                       final String adUnitId,
                       final NativeAdLoader nativeAdLoader) {
        super(activity, container, lifecycleOwner, adType, adUnitId, nativeAdLoader);
        loader.load(activity, null);
        // native ad layout resource
        this.layoutId = 2131558430;
        loader.load(this.activity, new LoadCallback(this, 2));
    }

    @Override
    public final void destroy() {
        this.destroyed = true;
        if (this.nativeAd != null) {
            this.nativeAd.a();
            this.nativeAd = null;
        }
        // Runs after the native ad is released. The parent then clears listeners, leaves the
        // lifecycle, and empties and hides the container.
        super.destroy();
    }
}
