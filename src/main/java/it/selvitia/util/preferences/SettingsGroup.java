package it.selvitia.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.util.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import widget.compat.DebugConfig;

/**
 * Gestisce un gruppo di settings memorizzati in uno SharedPreferences
 */
public abstract class SettingsGroup
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Il nome della preferenza
	 */
	public final String name;

	/**
	 * Il log tag
	 */
	public final String logTag;

	/**
	 * Mappa dei SettingsItem in base al tag
	 */
	public final HashMap<String, SettingsItem> items = new HashMap<>();

	/**
	 * I SettingListener
	 */
	public final ArrayList<SettingListener> listeners = new ArrayList<>();

	/**
	 * Riferimento all'SharedPreferences trovato nel context
	 */
    public SharedPreferences preferences;

	/**
	 * Costruttore
	 */
	public SettingsGroup(String name) {
		this.logTag = "Settings-" + name;
		this.name = name;
	}

	/**
	 * Indica se c'e' qualche SettingsItem da salvare
	 */
	public boolean dirty;

	/**
	 * Salva i valori attuali in {@link #preferences}, solo se c'e' qualche modifica.
	 * @param removeAll se <code>true</code> cancella tutti i valori precedentemente salvati
	 */
	public final void save(boolean removeAll) {

		// Verifica se c'e' stato qualche aggiornamento
		if (dirty) {
			if (DebugConfig.isDebug)
				Log.i(logTag, "Saving values");

			// Aggiorna i valori dell'editor dai SettingsItem
			SharedPreferences.Editor editor = preferences.edit();
			// Clearing drops every stored key, including keys with no item, so null items need no
			// explicit remove.
			if (removeAll)
				editor.clear();
			// Null values are removed from the file rather than written, so the next load falls
			// back to defaultValue.
			for (SettingsItem item : items.values()) {
				if (item.value != null)
					item.save(editor);
				else if (!removeAll)
					editor.remove(item.key);
			}

			// Salva e marca come pulito
			editor.apply();
			// apply writes asynchronously; dirty is reset at once, so changes made later mark the
			// group dirty again.
			dirty = false;
		}
	}

	/**
	 * Override questo metodo per cambiare le preferenze usate
	 */
	public SharedPreferences openPreferences(Context context) {

		// Usa il nome del gruppo, altrimenti quello predefinito
		return name != null ? context.getSharedPreferences(name,
				Context.MODE_PRIVATE) : context.getSharedPreferences(
				context.getPackageName() + "_preferences",
				Context.MODE_PRIVATE);
	}

	public Context context;

	/**
	 * Chiamata per caricare i settings
	 */
	public final void init(Context context) {
		// Registering the listener after loading means later writes, including this group's own
		// save, come back through onSharedPreferenceChanged.
		if (DebugConfig.isDebug)
			Log.d(logTag, "Initializing " + this);

		this.context = context;
		// Apre le preferenze
		preferences = openPreferences(context);

		// Carica i SettingsItem iniziali
		for (SettingsItem item : items.values()) {
			item.load();
			if (DebugConfig.isDebug)
				Log.d(logTag, "Loaded: " + item);
		}
		// Aggiunge il listener per notificare quando viene modificato il file
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Chiamato quanto c'e' una modifica al file delle preferenze.
	 */
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (DebugConfig.isDebug)
			Log.d(logTag, "onSharedPreferenceChanged: " + key);

		// Keys with no registered item are ignored; a null key finds no item.
		SettingsItem item = items.get(key);
		if (item != null) {

			// Se c'e' una modifica notifica il cambiamento al listener
			Serializable oldValue = item.value;
			item.load();
			// deepEquals compares lists by content, so a write that reloads an equal value
			// notifies no one.
			if (!Objects.deepEquals(oldValue, item.value)) {

				if (DebugConfig.isDebug)
					Log.d(logTag, "Changed: " + item);
				for (SettingListener listener : listeners)
					listener.settingChange(item);
			}
		}
	}

	/**
	 * Key of the version code stored by {@link #load}; a group that was never loaded reads 0.
	 */
	public static final String VERSION_KEY = "_settings_version";

	/**
	 * True when {@link #load} found no stored version, i.e. on the first run.
	 */
	public boolean firstRun;

	/**
	 * Loads the settings, then calls {@link #upgrade} with the version code stored by the
	 * previous run (0 on the first run) and stores the current one.
	 */
	public final void load(Context context) {
		init(context);
		int oldVersion = preferences.getInt(VERSION_KEY, 0);
		firstRun = oldVersion == 0;
		if (upgrade(context, oldVersion))
			save(false);
		int newVersion = DebugConfig.getVersionCode(context);
		if (newVersion != oldVersion)
			preferences.edit().putInt(VERSION_KEY, newVersion).apply();
	}

	/**
	 * Upgrade hook called by {@link #load} with the stored version code (0 on the first run).
	 * @return <code>true</code> to save the values at once
	 */
	public boolean upgrade(Context context, int oldVersion) {
		return false;
	}

	/**
	 * Sets every item back to its default value and saves.
	 */
	public final void reset() {
		for (SettingsItem item : items.values())
			item.setValue(item.defaultValue);
		save(false);
	}
}
