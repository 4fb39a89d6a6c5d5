package app.gdpr2;

import androidx.fragment.app.FragmentActivity;

import app.gdpr.GdprDataCollector;
import app.gdpr.TintedLabelsFragment;

import it.selvitia.tt.TeletextApplication;

public final class GdprConsentScreen extends GdprDataCollector {
    @Override
    public final Class getActivityClass() {
        return GdprScreen.class;
    }

    @Override
    public final TintedLabelsFragment createConsentFragment() {
        return new GdprFragment();
    }

    @Override
    public final boolean isPrivacyRelevant() {
        // Relevance follows isGdprApplies only.
        return isGdprApplies();
    }

    public GdprConsentScreen(String name, TeletextApplication app, String preferencesName,
                             GdprType type, String label, int periodDays) {
        super(name, app, preferencesName, type, label, periodDays);
    }

    @Override
    public final void start(FragmentActivity activity) {
        // Starting only runs onInit for this collector.
        onInit(this);
    }
}
