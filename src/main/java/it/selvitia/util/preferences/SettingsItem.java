package it.selvitia.util.preferences;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.Objects;

import java.io.Serializable;

import widget.compat.DebugConfig;

/**
 * Un valore nel pacchetto di settings
 */
public abstract class SettingsItem {

	/**
	 * Il gruppo di preferenze a cui appartiene il settings
	 */
	public final SettingsGroup owner;
	
	/**
	 * Il nome della preferenza
	 */
	public final String key;

	/**
	 * Il valore predefinito del settings
	 */
	public final Serializable defaultValue;
	
	/* Costruttore */
	public SettingsItem(SettingsGroup owner, String key, Serializable defaultValue) {
		super();
		this.owner = owner;
		this.key = key;
		this.defaultValue = defaultValue;
		// Each key may be registered only once per group; a second item with the same key throws.
		// Items must be built before the group's init, which loads only those already in items.
		if (owner.items.put(key, this) != null)
			throw new RuntimeException("Already mapped preference " + key + " in " + owner.name);
	}

	/**
	 * Il settings caricato dalla memoria o valore predefinito (attenzione allo
	 * scope delle collection)
	 */
	public volatile Serializable value;

	/**
	 * Must set value from the group's preferences, falling back to defaultValue when the key is
	 * absent or unreadable.
	 */
	public abstract void load();

	public abstract void save(SharedPreferences.Editor editor);
	
	/**
	 * Imposta il valore del settings
	 */
	public final void setValue(Serializable value) {

		// Hanno lo stesso valore?
		if (Objects.deepEquals(value, this.value))
			return;

		// Assegna il valore
		if (DebugConfig.isDebug)
			Log.i(owner.logTag, "Changed setting: " + this);
		// The value is set before marking dirty and notifying, so listeners read the new value and
		// the group's next save writes it.
		this.value = value;
		owner.dirty = true;

		// Notifica le modifiche
		for (SettingListener listener : owner.listeners)
			listener.settingChange(this);
	}

	@Override
	public String toString() {
		return "SettingsItem{" +
				"tag='" + key + '\'' +
				", value=" + value +
				'}';
	}
}
