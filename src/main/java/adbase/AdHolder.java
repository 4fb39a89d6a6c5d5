package adbase;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import it.selvitia.tt.TeletextActivityMain;

import java.util.HashSet;

/**
 * Common base of the ads: the activity, the ad unit and the listeners. It follows the lifecycle
 * of its owner and is destroyed with it.
 */
public abstract class AdHolder implements DefaultLifecycleObserver {
    public final TeletextActivityMain activity;
    public final TeletextActivityMain lifecycleOwner;
    public final String adName;
    public final String adUnitId;
    public final HashSet<AdsListener> listeners = new HashSet<>();

    /**
     * Registering here ties every holder to its owner's lifecycle from construction on.
     */
    public AdHolder(TeletextActivityMain activity, TeletextActivityMain lifecycleOwner, String name, String adUnitId) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.adName = name;
        this.adUnitId = adUnitId;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /** Drops the listeners and stops following the owner's lifecycle. */
    public abstract void destroy();

    /**
     * Ends the ad with its owner, so subclasses only release their own state in destroy().
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        destroy();
    }
}
