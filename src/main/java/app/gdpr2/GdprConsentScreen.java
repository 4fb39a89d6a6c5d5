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

    public GdprConsentScreen(String category, TeletextApplication app, String debugGeography,
                             GdprType type, String sheetUrl, int sheetLen) {
        super(category, app, debugGeography, type, sheetUrl, sheetLen);
    }

    @Override
    public final void start(FragmentActivity activity) {
        // Starting only runs onInit for this collector.
        onInit(this);
    }
}
