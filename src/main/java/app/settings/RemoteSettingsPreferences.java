/*
 * Groups ad limits, ad unit identifiers, consent timing and native banner choices in the settings
 * group named "teletextremotesettings". Each setting carries its default value as the last
 * constructor argument.
 */
package app.settings;

import it.selvitia.util.preferences.BooleanSetting;
import it.selvitia.util.preferences.IntSetting;
import it.selvitia.util.preferences.SettingsGroup;
import it.selvitia.util.preferences.StringSetting;

public final class RemoteSettingsPreferences extends SettingsGroup {

	public final IntSetting forcedVersion = new IntSetting(this, "forced_version", 0);
	public final IntSetting adBannerMaxClicks = new IntSetting(this, "ad_banner_max_clicks", 0);
	public final IntSetting adBannerResetSeconds = new IntSetting(this, "ad_banner_reset_seconds", 0);
	/**
	 * Defaults to one interstitial showing, while banner clicks and both banner limits default to
	 * 0.
	 */
	public final IntSetting adInterstitialMaxShow = new IntSetting(this, "ad_interstitial_max_show", 1);
	/**
	 * The default is 86400 / 2 = 43200 seconds, which is twelve hours.
	 */
	public final IntSetting adInterstitialResetSeconds = new IntSetting(this, "ad_interstitial_reset_seconds", 86400 / 2);

	/**
	 * The three ad unit ID settings default to literal strings, one for each ad format.
	 */
	public final StringSetting admobAdIdBanner = new StringSetting(this, "admob_ad_id_banner",
			"YOUR_ADMOB_BANNER_AD_UNIT_ID");
	public final StringSetting admobAdIdNative = new StringSetting(this, "admob_ad_id_native",
			"YOUR_ADMOB_NATIVE_AD_UNIT_ID");
	public final StringSetting admobAdIdFullscreen = new StringSetting(this, "admob_ad_id_fullscreen",
			"YOUR_ADMOB_FULLSCREEN_AD_UNIT_ID");
	
	// Misc
	public final IntSetting gdprExpireDays = new IntSetting(this, "gdpr_expire_days", 0);
	public final BooleanSetting adBannerPortraitNative = new BooleanSetting(this, "ad_banner_portrait_native", false);
	/**
	 * Native banners default to off in portrait and on in landscape.
	 */
	public final BooleanSetting adBannerLandscapeNative = new BooleanSetting(this, "ad_banner_landscape_native", true);

	public RemoteSettingsPreferences() {
		super("teletextremotesettings");
	}

}
