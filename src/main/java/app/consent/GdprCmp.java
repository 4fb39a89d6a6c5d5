package app.consent;

import app.gdpr.GdprDataCollector;
import app.gdpr.TintedLabelsFragment;

import androidx.annotation.NonNull;

import it.selvitia.tt.TeletextApplication;

/**
 * Specifica per i cmp GDPR (avendo la funzionalità aggiuntiva della gestione del {@link IabTcfPreferences})
 */
public abstract class GdprCmp extends GdprDataCollector
{
    public GdprCmp(@NonNull TeletextApplication application, @NonNull String label, int maxReconsentDays)
    {
        // "CmpGdpr" is the key the fragments pass to findCollector to get this instance back.
        super("CmpGdpr", application, "Acme_UmpCmp_Gdpr", GdprType.ADS, label, maxReconsentDays);

        this.tcfPreferences = new IabTcfPreferences(application);
    }

    @NonNull
    @Override
    final public TintedLabelsFragment createConsentFragment()
    {
        // When GDPR applies, the row is the consent control. Otherwise it is the plain intro row.
        return isGdprApplies() ? new GdprConsentFragment() : new GdprIntroFragment();
    }

    @Override
    public final int getGdprApplicability()
    {
        return (Integer) preferences.gdprApplies.value;
    }

    @Override
    public final int getPrivacyApplicability()
    {
        return (Integer) preferences.privacyApplies.value;
    }

    @NonNull
    @Override
    final public Class getScreenClass()
    {
        return GdprScreenFragment.class;
    }

    /**
     * Vero se il GDPR si applica e il consenso dell'utente risulta disabilitato.
     */
    @Override
    public final boolean isForcedConsent()
    {
        // Only applicability 1 together with status 0 forces consent. Any other applicability
        // value never does.
        return ((Integer) preferences.gdprApplies.value).intValue() == 1 && ((Integer) preferences.gdprStatus.value).intValue() == 0;
    }

    public final IabTcfPreferences tcfPreferences;
}
