package app.gdpr;

import it.selvitia.util.preferences.IntSetting;
import it.selvitia.util.preferences.LongSetting;
import it.selvitia.util.preferences.SettingsGroup;

/**
 * Preference store of the GDPR state.
 */
public final class GdprPreferences extends SettingsGroup {

    // GDPR applicability, 0 while unknown
    public final IntSetting gdprApplies = new IntSetting(this, "GDPR_APPLIES_KEY", 0);

    // GDPR consent status, 0 while the user has not answered
    public final IntSetting gdprStatus = new IntSetting(this, "GDPR_STATUS_KEY", 0);

    // GDPR consent time (epoch millis), 0 if none
    public final LongSetting gdprDate = new LongSetting(this, "GDPR_DATE_KEY");

    // privacy applicability, 0 while unknown
    public final IntSetting privacyApplies = new IntSetting(this, "PRIVACY_APPLIES_KEY", 0);

    /**
     * Generic preference storage.
     * @param name the name of the preference store
     */
    public GdprPreferences(String name) {
        // The name selects the store, so each collector keeps its own GDPR state apart from the
        // global one.
        super(name);
    }
}
