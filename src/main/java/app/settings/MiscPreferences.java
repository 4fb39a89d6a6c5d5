package app.settings;

import it.selvitia.util.preferences.BooleanSetting;
import it.selvitia.util.preferences.IntSetting;
import it.selvitia.util.preferences.SettingsGroup;
import it.selvitia.util.preferences.SettingsItem;
import it.selvitia.util.preferences.StringSetting;

public final class MiscPreferences extends SettingsGroup {

	public final BooleanSetting initializedFlag;
	/**
	 * Typed as SettingsItem because the concrete type depends on the index.
	 */
	public final SettingsItem primaryValue;
	public final SettingsItem secondaryValue;
	/** For index 1 (the no-ads store): the "noAds" flag, the same item as {@link #primaryValue}. */
	public final SettingsItem noAdsSetting;
	/** For index 1 (the no-ads store): the purchase token, the same item as {@link #secondaryValue}. */
	public final SettingsItem tokenSetting;
	
	// Index 1 selects the no-ads store, any other index the general settings.
	public MiscPreferences(int index) {
		super(index == 1 ? "NoAds" : "teletextsettings");
		
		// For index 1, primaryValue is boolean and secondaryValue a string. Otherwise both are
		// ints, and callers must cast to match.
		switch (index) {
		case 1:
			initializedFlag = new BooleanSetting(this, "noAdsInitialized", false);
			primaryValue = new BooleanSetting(this, "noAds", false);
			secondaryValue = new StringSetting(this, "noAdsToken", null);
			break;
		default:
			initializedFlag = new BooleanSetting(this, "gdpr_consent_passed", false);
			primaryValue = new IntSetting(this, "channel_id", 0);
			secondaryValue = new IntSetting(this, "about_dialog_version_shown", 0);
			break;
		}
		noAdsSetting = primaryValue;
		tokenSetting = secondaryValue;

	}

}
