package it.selvitia.ads;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashSet;

/**
 * {@link it.selvitia.ads.AdsBase} acts as the common base class for all ads-implementations.
 *
 * @param <T> generic callback type.
 */
public class AdsBase<T>
        implements DefaultLifecycleObserver {
    public final ComponentActivity activity;
    public final LifecycleOwner lifecycleOwner;
    public final String adType;
    public final String adUnitId;
    /**
     * Registered callbacks. Being a set, a callback added twice is kept once. The set is emptied
     * on destroy.
     */
    public final HashSet<T> listeners = new HashSet<>();

    /**
     * Creates a new object with given activity, lifecycle owner and ad-related values.
     *
     * @param activity       current activity related to the advertisement.
     * @param lifecycleOwner life cycle owner related to the advertisement.
     * @param adType         current ad type / vendor used.
     * @param adUnitId       current AdUnitId.
     */
    public AdsBase(final ComponentActivity activity, final LifecycleOwner lifecycleOwner,
                   final String adType, final String adUnitId) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.adType = adType;
        this.adUnitId = adUnitId;
        // This runs inside the base constructor, so the lifecycle receives this object before any
        // subclass field is assigned.
        this.lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Clears all callbacks related to this object and removes itself as observer from the
     * lifecycle of its owner.
     */
    public void destroy() {
        this.listeners.clear();
        this.lifecycleOwner.getLifecycle().removeObserver(this);
    }

    @Override
    public void onResume(final LifecycleOwner owner) {
    }

    @Override
    public void onPause(final LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(final LifecycleOwner owner) {
        // Subclass overrides of destroy() also run from this callback, not only from explicit
        // calls.
        this.destroy();
    }

    /**
     * These three callbacks are final and empty, so subclasses cannot react to them.
     */
    @Override
    public final void onCreate(final LifecycleOwner owner) {

    }

    @Override
    public final void onStart(final LifecycleOwner owner) {

    }

    @Override
    public final void onStop(final LifecycleOwner owner) {

    }
}
