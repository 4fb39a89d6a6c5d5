package it.selvitia.util.preferences;

import java.util.Date;

/**
 * Un long settings che rappresenta una data
 */
public final class DateSetting extends LongSetting {

	public DateSetting(SettingsGroup store, String key) {
		super(store, key);
	}

	@Override
	public final String toString() {
		// value holds epoch milliseconds; the readable date is appended only when set.
		return super.toString() + (value != null ? (" " + new Date((long) value)) : "");
	}
}
