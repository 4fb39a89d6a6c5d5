/*
 * Keeps one Long setting with default 0, read by load from the group's SharedPreferences and
 * written by save; DateSetting builds on it.
 */
package it.selvitia.util.preferences;

import android.content.SharedPreferences;

/**
 * Un long settings
 */
public class LongSetting extends SettingsItem {

	public final SettingsGroup store;

	public LongSetting(SettingsGroup store, String key) {
		super(store, key, 0l);
		this.store = store;
	}

	@Override
	public final void load() {
		// load never leaves value null here, since the default is 0 and getLong returns a
		// primitive.
		Long longValue = (Long) defaultValue;
		try {
			if (store.preferences.contains(key))
				longValue = store.preferences.getLong(key, 0L);
		} catch (Exception ignored) {
		}
		value = longValue;
	}

	@Override
	public final void save(SharedPreferences.Editor editor) {
		editor.putLong(key, (Long) value);
	}
}
