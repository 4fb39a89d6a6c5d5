/*
 * Keeps a setting stored as one string, in one of two forms chosen by kind: kind 0, always under
 * key "events", is an ArrayList of longs joined by single spaces, and kind 1 is an Integer written
 * as decimal text. load parses the string back, keeping the default when the key is missing or
 * parsing throws, and save rebuilds the string for the group's editor.
 */
package it.selvitia.util.preferences;

import android.content.SharedPreferences;

import app.settings.AppConfig;

import java.util.ArrayList;

/**
 * Settings memorizzato come stringa: lista di long separati da spazio (tipo 0)
 * oppure intero (tipo 1)
 */
public final class EventsSetting extends SettingsItem {

	/**
	 * Il tipo di settings: 0 lista di long, 1 intero
	 */
	public final int kind;

	public final SettingsGroup store;

	public EventsSetting(SettingsGroup store, ArrayList value) {
		super(store, "events", value);
		this.kind = 0;
		this.store = store;
	}

	public EventsSetting(AppConfig store, String key) {
		super(store, key, null);
		this.kind = 1;
		this.store = store;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void load() {

		switch (kind) {
		case 0:
			if (!store.preferences.contains(key))
				value = defaultValue;
			else {
				final String multipleLong = store.preferences.getString(key, null);
				if (multipleLong == null)
					value = null;
				else
					try {
						value = new ArrayList<>();
						// An empty string yields an empty list and "3 10" yields [3, 10], while "3
						// x" throws partway through the loop and the default replaces the partial
						// list.
						if (!multipleLong.isEmpty())
							for (String v : multipleLong.split(" "))
								((ArrayList<Long>) value).add(Long.parseLong(v));
					} catch (Exception ignored) {
						value = defaultValue;
					}
			}
			break;
		default:
			Integer intValue = (Integer) defaultValue;
			try {
				if (store.preferences.contains(key)) {
					final String intString = store.preferences.getString(key, null);
					intValue = intString == null ? null : Integer.valueOf(intString);
				}
			} catch (Exception ignored) {
			}
			value = intValue;
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void save(SharedPreferences.Editor editor) {
		switch (kind) {
		case 0:
			final StringBuilder multipleLong = new StringBuilder();
			boolean first = true;
			// value is non-null here, because SettingsGroup.save calls it only for non-null values.
			for (Number v : (ArrayList<Number>) value) {
				// Spaces go only between elements, so [3, 10] is written as "3 10" and an empty
				// list as an empty string.
				if (first)
					first = false;
				else
					multipleLong.append(" ");
				multipleLong.append(v);
			}
			editor.putString(key, multipleLong.toString());
			break;
		default:
			editor.putString(key, value == null ? null : ((Integer) value).toString());
			break;
		}
	}
}
