/*
 * Callback given each item whose value has just changed.
 */
package it.selvitia.util.preferences;

public interface SettingListener {

	public abstract void settingChange(SettingsItem item);
}
