/*
 * Supplies the analytics consent entry to the shared GDPR machinery. The base collector holds the
 * name, preferences and period, while these overrides pick the intro page and settings fragment,
 * tie privacy relevance to GDPR applicability, and report initialization at once.
 */
package app.gdpr2;

import androidx.fragment.app.FragmentActivity;

import app.gdpr.GdprDataCollector;
import app.gdpr.TintedLabelsFragment;

import it.selvitia.tt.TeletextApplication;

/**
 * The analytics collector: its consent is asked on GdprScreen and changed with GdprFragment's
 * switch.
 */
public final class AnalyticsCollector extends GdprDataCollector {
    @Override
    public final Class getScreenClass() {
        return GdprScreen.class;
    }

    @Override
    public final TintedLabelsFragment createConsentFragment() {
        return new GdprFragment();
    }

    @Override
    public final boolean isPrivacyRelevant() {
        return isGdprApplies();
    }

    public AnalyticsCollector(String name, TeletextApplication app, String preferencesName,
                             GdprType type, String label, int periodDays) {
        super(name, app, preferencesName, type, label, periodDays);
    }

    @Override
    public final void start(FragmentActivity activity) {
        // The activity is ignored; start only calls onInit with this collector.
        onInit(this);
    }
}
