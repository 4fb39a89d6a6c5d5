/*
 * Keeps one Boolean setting: load reads it from the owning group's SharedPreferences, falling back
 * to the default, and save writes it through the group's editor.
 */
package it.selvitia.util.preferences;

import android.content.SharedPreferences;

import app.settings.AppConfig;

/**
 * Un boolean settings
 */
public final class BooleanSetting extends SettingsItem {

	public final SettingsGroup store;

	public BooleanSetting(SettingsGroup store, String tag, Boolean defaultValue) {
		super(store, tag, defaultValue);
		this.store = store;
	}

	public BooleanSetting(AppConfig store, String tag) {
		super(store, tag, null);
		this.store = store;
	}

	@Override
	public final void load() {
		// A missing key, or a read that throws (such as a value stored under another type), leaves
		// the default, which is null with the AppConfig constructor.
		Boolean boolValue = (Boolean) defaultValue;
		try {
			if (store.preferences.contains(key))
				boolValue = store.preferences.getBoolean(key, false);
		} catch (Exception ignored) {
		}
		value = boolValue;
	}

	@Override
	public final void save(SharedPreferences.Editor editor) {
		// Unboxing needs a non-null value; SettingsGroup.save only calls this for non-null values.
		editor.putBoolean(key, (Boolean) value);
	}
}
