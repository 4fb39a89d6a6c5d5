/*
 * Applies Firebase Remote Config to local settings in two steps. A fetch success listener starts
 * activation, and the activation success listener copies each remote value onto its settings item
 * by type, resets items without one to their default, and saves every group touched. Both steps
 * share the same PreferenceSync and settings list.
 */
package app.gdpr2;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import sync.PreferenceSync;

import it.selvitia.util.preferences.BooleanSetting;
import it.selvitia.util.preferences.IntSetting;
import it.selvitia.util.preferences.LongSetting;
import it.selvitia.util.preferences.SettingsGroup;
import it.selvitia.util.preferences.SettingsItem;
import it.selvitia.util.preferences.StringSetting;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import widget.compat.DebugConfig;
import util.CrashReporter;

/**
 * Mode 0 handles the result of a fetch and starts the activation; other modes apply the
 * activated values to the settings.
 */
public final class RemoteConfigListener implements OnSuccessListener {
    /**
     * 0 selects the fetch step; any other value selects the apply step.
     */
    public final int mode;

    /**
     * Holds the Firebase Remote Config instance used for activate and getAll.
     */
    public final PreferenceSync remoteConfig;
    /**
     * Each item's key names the remote parameter, and its owner is the group saved afterwards.
     */
    public final List<SettingsItem> settings;

    public RemoteConfigListener(PreferenceSync remoteConfig, List<SettingsItem> settings, int mode) {
        this.mode = mode;
        this.remoteConfig = remoteConfig;
        this.settings = settings;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (mode) {
            case 0:
                if (DebugConfig.isDebug)
                    Log.d("RemoteConfig", "Fetch performed");
                // On success, a mode 1 listener for the same settings applies the activated
                // values. On failure the settings stay unchanged.
                this.remoteConfig.configInstance.activate()
                        .addOnSuccessListener(new RemoteConfigListener(this.remoteConfig, settings, 1));
                break;
            default:
                if (DebugConfig.isDebug)
                    Log.d("RemoteConfig", "Activate performed");

                // Per key: an activated value (source 2), else a default (source 1), else ""
                // (source 0).
                Map<String, FirebaseRemoteConfigValue> results = this.remoteConfig.configInstance.getAll();

                // A set, so a group owning several items is saved once.
                HashSet<SettingsGroup> groups = new HashSet<>();
                for (SettingsItem item : settings) {
                    groups.add(item.owner);
                    FirebaseRemoteConfigValue value = results.get(item.key);
                    // Only values coming from the activated remote configuration are applied
                    if (value != null && value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
                        // A value that does not parse, such as "abc" for an IntSetting, throws
                        // NumberFormatException. It is reported, that item keeps its current
                        // value, and the loop goes on.
                        try {
                            String v = (value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC)
                                    ? "" : value.asString();
                            if (DebugConfig.isDebug)
                                Log.d("RemoteConfig", "Value received for '" + item.key + "' : " + v);
                            // Boolean.valueOf gives true only for "true" ignoring case, so a
                            // remote "1" becomes false.
                            if (item instanceof BooleanSetting)
                                ((BooleanSetting) item).setValue(Boolean.valueOf(v));
                            else if (item instanceof IntSetting)
                                ((IntSetting) item).setValue(Integer.valueOf(v));
                            else if (item instanceof LongSetting)
                                ((LongSetting) item).setValue(Long.valueOf(v));
                            else if (item instanceof StringSetting)
                                ((StringSetting) item).setValue(v);
                            else if (DebugConfig.isDebug)
                                Log.w("RemoteConfig", "Unsupported settings item for " + item);
                        } catch (Exception e) {
                            CrashReporter.report(e);
                        }
                    } else {
                        if (DebugConfig.isDebug)
                            Log.d("RemoteConfig", "No remote value received for " + item.key);
                        // Items without a remote value fall back to their default, so a value
                        // removed remotely does not linger from an earlier activation.
                        item.setValue(item.defaultValue);
                    }
                }

                // Saving happens after all items are set, with one call per group.
                for (SettingsGroup group : groups)
                    group.save(false);

                break;
        }
    }
}
