/*
 * Keeps one String setting: load reads it from the owning group's SharedPreferences, falling back
 * to the default, and save writes it through the group's editor.
 */
package it.selvitia.util.preferences;

import android.content.SharedPreferences;

/**
 * Un string settings
 */
public final class StringSetting extends SettingsItem {

	public final SettingsGroup store;

	public StringSetting(SettingsGroup store, String tag, String defaultValue) {
		super(store, tag, defaultValue);
		this.store = store;
	}

	public StringSetting(SettingsGroup store, String tag) {
		super(store, tag, null);
		this.store = store;
	}

	@Override
	public final void load() {
		// A value stored under another type makes getString throw, and the catch keeps this
		// default.
		String stringValue = (String) defaultValue;
		try {
			if (store.preferences.contains(key))
				stringValue = store.preferences.getString(key, null);
		} catch (Exception ignored) {
		}
		value = stringValue;
	}

	@Override
	public final void save(SharedPreferences.Editor editor) {
		editor.putString(key, (String) value);
	}
}
