/*
 * Keeps one Integer setting: load reads it from the owning group's SharedPreferences, falling back
 * to the default, and save writes it through the group's editor.
 */
package it.selvitia.util.preferences;

import android.content.SharedPreferences;

/**
 * Un int settings
 */
public final class IntSetting extends SettingsItem {

	public final SettingsGroup store;

	public IntSetting(SettingsGroup store, String tag, Integer defaultValue) {
		super(store, tag, defaultValue);
		this.store = store;
	}

	public IntSetting(SettingsGroup store, String tag) {
		super(store, tag, null);
		this.store = store;
	}

	@Override
	public final void load() {
		// The default is null with the two-argument constructor, so there a missing or unreadable
		// key leaves value null.
		Integer intValue = (Integer) defaultValue;
		try {
			if (store.preferences.contains(key))
				intValue = store.preferences.getInt(key, 0);
		} catch (Exception ignored) {
		}
		value = intValue;
	}

	@Override
	public final void save(SharedPreferences.Editor editor) {
		// Unboxing needs a non-null value, which SettingsGroup.save guarantees.
		editor.putInt(key, (Integer) value);
	}
}
