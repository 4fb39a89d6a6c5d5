package app.gdpr2;

import androidx.fragment.app.D_2;

import app.gdpr.GdprDataCollector;
import app.gdpr.TintedLabelsFragment;

import it.selvitia.util.gdpr.GdprHandler;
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
                             GdprHandler.GdprType type, String sheetUrl, int sheetLen) {
        super(category, app, debugGeography, type, sheetUrl, sheetLen);
    }

    @Override
    public final void start(D_2 activity) {
        // Starting only runs onInit for this collector.
        onInit(this);
    }
}
