package adbase;

import analytics.Analytics;
import it.selvitia.tt.TeletextActivityMain;

/**
 * Listener of the main activity's ads; it carries the analytics used to log ad clicks.
 */
public class AdsListener {
    /**
     * Built with the activity's application context.
     */
    public final Analytics analytics;

    public AdsListener(TeletextActivityMain activity) {
        this.analytics = new Analytics(activity);
    }

    /**
     * Empty defaults; subclasses override only the events they need.
     */
    public void onAdsInterstitialFailed(AdHolder holder, int errorCode) {}

    public void onAdsInterstitialLoaded(AdHolder holder) {}

    public void onAdsInterstitialDismissed(AdHolder holder) {}

    public void onAdsInterstitialShown(AdHolder holder) {}
}
