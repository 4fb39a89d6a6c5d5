package adbase;

import android.view.View;
import android.view.ViewGroup;

import history.PlaceholderHost;
import it.selvitia.tt.TeletextActivityMain;

/**
 * Base of a native ad shown in a container; the container is visible while the ad exists.
 */
public abstract class NativeAdHolder extends AdHolder {
    public final ViewGroup container;
    public final PlaceholderHost placeholderHost;

    public NativeAdHolder(TeletextActivityMain activity, ViewGroup container, TeletextActivityMain lifecycleOwner, String name, String adUnitId, PlaceholderHost placeholderHost) {
        super(activity, lifecycleOwner, name, adUnitId);
        this.container = container;
        this.placeholderHost = placeholderHost;
        // Shown from construction on, before any ad is loaded into it.
        container.setVisibility(View.VISIBLE);
    }
}
