/*
 * Declares the app's user settings as typed items, each bound to a key in one settings group, and
 * supplies the storage behind them. openPreferences writes the defaults from the listed preference
 * XML resources into the package's default preferences file and then returns that file. upgrade
 * changes a stored value when migrating from version 0.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import display.DisplayUtils;
import it.selvitia.tt.R;
import it.selvitia.util.preferences.BooleanSetting;
import it.selvitia.util.preferences.EventsSetting;
import it.selvitia.util.preferences.IntSetting;
import it.selvitia.util.preferences.SettingsGroup;
import it.selvitia.util.preferences.StringSetting;

public final class AppConfig extends SettingsGroup {

	public final EventsSetting prefetching = new EventsSetting(this, "prefetching");
	public final EventsSetting pageExpiration = new EventsSetting(this, "page_expiration");
	public final BooleanSetting exitConfirmation = new BooleanSetting(this, "exit_confirmation");
	public final BooleanSetting touchPageAnimation = new BooleanSetting(this, "touch_page_animation");
	public final BooleanSetting swipePageAnimation = new BooleanSetting(this, "swipe_page_animation");
	// Display - Teletext
	public final BooleanSetting teletextStatusBar = new BooleanSetting(this, "teletext_status_bar");
	public final EventsSetting layoutPortrait = new EventsSetting(this, "layout_portrait");
	public final BooleanSetting limitStretchPortrait = new BooleanSetting(this, "limit_stretch_portrait");
	public final BooleanSetting fitScreenLandscape = new BooleanSetting(this, "fit_screen_landscape");
	public final EventsSetting scaleModeLandscape = new EventsSetting(this, "scale_mode_landscape");
	public final BooleanSetting limitStretchLandscape = new BooleanSetting(this, "limit_stretch_landscape");
	// Display - General
	public final EventsSetting widgetsReload = new EventsSetting(this, "widgets_reload");
	public final BooleanSetting widgetsStatusBar = new BooleanSetting(this, "widgets_status_bar");
	public final IntSetting widgetsTransparency = new IntSetting(this, "widgets_transparency");
	public final StringSetting displayFontFace = new StringSetting(this, "display_font_face");
	public final BooleanSetting displayFontBold = new BooleanSetting(this, "display_font_bold");
	// Gestures
	public final BooleanSetting gestureDoubleTouch = new BooleanSetting(this, "gesture_double_touch");
	public final BooleanSetting gestureLongTouch = new BooleanSetting(this, "gesture_long_touch");
	
	// Preference XML resources whose default values are applied on load.
	public final int[] defaultsXmlIds = new int[]{R.xml.settings_root};

	/**
	 * The group is given no name; the storage it uses comes from openPreferences below.
	 */
	public AppConfig() {
		super(null);
	}

	@Override
	public SharedPreferences openPreferences(Context context) {
		// One pass per XML resource; with the single entry in defaultsXmlIds this runs once, and
		// it runs again on each call of openPreferences.
		for (int xmlId : defaultsXmlIds) {
			String defaultSharedPreferencesName = context.getPackageName() + "_preferences";
			final String dummyPreferencesName = "_has_set_default_values";
			final SharedPreferences dummyPreferences = context.getSharedPreferences(dummyPreferencesName,
					Context.MODE_PRIVATE);
			// Inflate the XML into the default preferences so its default values get written.
			PreferenceManager manager = new PreferenceManager(context);
			// Points the manager at the same file returned at the end, so the inflated defaults
			// land where the settings are read.
			manager.setSharedPreferencesName(defaultSharedPreferencesName);
			manager.inflateFromResource(context, xmlId, null);
			// Records, in a preferences file separate from the settings, that defaults have been
			// applied.
			dummyPreferences.edit().putBoolean("_has_set_default_values", true).apply();
		}
		
		// The same name used for inflation: the package name plus "_preferences", so package a.b
		// gives a.b_preferences.
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}
	
	@Override
	public boolean upgrade(Context context, int oldVersion) {
		// Only version 0 is handled: on that upgrade, tablets get landscape fit-to-screen turned
		// on, and phones keep their stored value.
		if (oldVersion == 0) {
			if (DisplayUtils.isTablet(context)) {
				fitScreenLandscape.setValue(Boolean.TRUE);
			}
		}
		
		// Returns false for every oldVersion, including after the tablet change.
		return false;
	}

}
