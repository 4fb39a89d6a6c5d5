package sync;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.gdpr2.RemoteConfigListener;
import it.selvitia.util.preferences.SettingsItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Syncs the given settings with Firebase Remote Config: their defaults are registered, a fetch is
 * started, and {@link RemoteConfigListener} activates the fetched values and applies them to the
 * settings.
 */
public final class PreferenceSync {

    public final FirebaseRemoteConfig configInstance;

    public PreferenceSync(List<SettingsItem> items) {
        configInstance = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaults = new HashMap<>();
        // Items with a null default are not registered, so Remote Config has no default for their
        // key.
        for (SettingsItem item : items)
            if (item.defaultValue != null)
                defaults.put(item.key, item.defaultValue);
        configInstance.setDefaultsAsync(defaults);
        // Only a successful fetch is handled; after a failure the settings keep their current
        // values.
        configInstance.fetch().addOnSuccessListener(new RemoteConfigListener(this, items, 0));
    }
}
