package adbase;

import android.view.View;
import android.view.ViewGroup;

import history.HistoryList;
import it.selvitia.tt.TeletextActivityMain;

/**
 * Base of a native ad shown in a container; the container is visible while the ad exists.
 */
public abstract class NativeAdHolder extends AdHolder {
    public final ViewGroup container;
    public final HistoryList historyList;

    public NativeAdHolder(TeletextActivityMain activity, ViewGroup container, TeletextActivityMain lifecycleOwner, String name, String adUnitId, HistoryList historyList) {
        super(activity, lifecycleOwner, name, adUnitId);
        this.container = container;
        this.historyList = historyList;
        container.setVisibility(View.VISIBLE);
    }
}
