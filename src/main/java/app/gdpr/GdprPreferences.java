package app.gdpr;

import it.selvitia.util.preferences.LinkArea;
import it.selvitia.util.preferences.LongPreference;
import it.selvitia.util.preferences.PreferenceStore;

/**
 * Preference store of the GDPR state.
 */
public final class GdprPreferences extends PreferenceStore {

    // GDPR applicability, 0 while unknown
    public final LinkArea gdprApplies = new LinkArea(this, "GDPR_APPLIES_KEY", 0);

    // GDPR consent status, 0 while the user has not answered
    public final LinkArea gdprStatus = new LinkArea(this, "GDPR_STATUS_KEY", 0);

    // GDPR consent time (epoch millis), 0 if none
    public final LongPreference gdprDate = new LongPreference(this, "GDPR_DATE_KEY");

    // privacy applicability, 0 while unknown
    public final LinkArea privacyApplies = new LinkArea(this, "PRIVACY_APPLIES_KEY", 0);

    /**
     * Generic preference storage.
     * @param flavorLabel the name of the preference store
     */
    public GdprPreferences(String flavorLabel) {
        // The name selects the store, so each collector keeps its own GDPR state apart from the
        // global one.
        super(flavorLabel);
    }
}
