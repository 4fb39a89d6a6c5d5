package app.gdpr2;

import configcache.ConfigSnapshot;
import configcache.ConfigValue;
import configcache.ListenerNotifier;
import configcache.ParameterHandler;

import android.util.Log;

import com.google.android.gms.common.util.BiConsumer;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.sessions.m_2;

import sync.PreferenceSync;

import it.selvitia.util.preferences.BooleanSetting;
import it.selvitia.util.preferences.IntSetting;
import it.selvitia.util.preferences.LongSetting;
import it.selvitia.util.preferences.SettingsGroup;
import it.selvitia.util.preferences.SettingsItem;
import it.selvitia.util.preferences.StringSetting;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;

import widget.compat.DebugConfig;
import remoteconfig.ConfigTaskContinuation;
import remoteconfig.RemoteConfigInstance;
import util.CrashReporter;

/**
 * Mode 0 handles the result of a fetch and starts the activation; other modes apply the
 * activated values to the settings.
 */
public final class RemoteConfigListener implements OnSuccessListener {
    public final int mode;

    public final PreferenceSync remoteConfig;
    public final List settings;

    public RemoteConfigListener(PreferenceSync remoteConfig, List settings, int mode) {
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
                RemoteConfigInstance firebaseRemoteConfig = (RemoteConfigInstance) this.remoteConfig.configInstance;

                // Both caches are loaded and joined with whenAllComplete, which finishes even if
                // one load fails. The continuation therefore always runs with both tasks.
                Task tokenTask = firebaseRemoteConfig.fetchedCache.load();
                Task idTask = firebaseRemoteConfig.activatedCache.load();
                Task installationTasks = Tasks.whenAllComplete(tokenTask, idTask);
                ConfigTaskContinuation continuation =
                        new ConfigTaskContinuation(firebaseRemoteConfig, tokenTask, idTask, 0);

                // On success, a mode 1 listener for the same settings applies the activated
                // values. On failure, only the m_2 listener runs and the settings stay unchanged.
                installationTasks
                        .continueWithTask(firebaseRemoteConfig.executor, continuation)
                        .addOnFailureListener(new m_2(24))
                        .addOnSuccessListener(new RemoteConfigListener(this.remoteConfig, settings, 1));
                break;
            default:
                if (DebugConfig.isDebug)
                    Log.d("RemoteConfig", "Activate performed");

                ParameterHandler handler = ((RemoteConfigInstance) this.remoteConfig.configInstance).parameterHandler;
                // The union of both key sets means a parameter known only through a default is
                // still resolved.
                HashSet keys = new HashSet();
                keys.addAll(ParameterHandler.getKeys(handler.activatedCache));
                keys.addAll(ParameterHandler.getKeys(handler.defaultsCache));

                HashMap results = new HashMap();
                for (Object key : keys) {
                    // Resolution order per key is an activated value (source 2), then a default
                    // (source 1), then "" (source 0). A JSONException for a missing key counts as
                    // no value.
                    ConfigSnapshot cache = handler.activatedCache.getCached();
                    String value;
                    if (cache != null) {
                        try {
                            value = cache.values.getString((String) key);
                        } catch (JSONException e) {
                            value = null;
                        }
                    } else {
                        value = null;
                    }
                    ConfigValue configValue;
                    if (value != null) {
                        ConfigSnapshot newValue = handler.activatedCache.getCached();
                        if (newValue != null) {
                            // Listeners are notified once per key that has an activated value. The
                            // set is locked while iterating, but each notification runs on
                            // handler.executor.
                            synchronized (handler.listeners) {
                                for (BiConsumer consumer : (HashSet<BiConsumer>) handler.listeners) {
                                    handler.executor.execute(new ListenerNotifier(consumer, (String) key, newValue, 0));
                                }
                            }
                        }
                        configValue = new ConfigValue(value, 2);
                    } else {
                        // value is still null here, because the activated lookup found nothing.
                        cache = handler.defaultsCache.getCached();
                        if (cache != null) {
                            try {
                                value = cache.values.getString((String) key);
                            } catch (JSONException e) {
                                // no default value for this key
                            }
                        }
                        if (value != null) {
                            configValue = new ConfigValue(value, 1);
                        } else {
                            Log.w("FirebaseRemoteConfig",
                                    "No value of type 'FirebaseRemoteConfigValue' exists for parameter key '" + key
                                    + "'.");
                            configValue = new ConfigValue("", 0);
                        }
                    }
                    results.put(key, configValue);
                }

                // Owners are collected so each group is saved once, after all of its items are
                // set.
                HashSet groups = new HashSet();
                for (Object setting : (Collection) settings) {
                    SettingsItem item = (SettingsItem) setting;
                    groups.add(item.owner);
                    // A setting whose key is absent from results gets null and falls back to its
                    // default.
                    ConfigValue value = (ConfigValue) results.get(item.key);
                    // Only values coming from the activated remote configuration are applied
                    if (value != null && value.source == 2) {
                        try {
                            String v = (value.source == 0)
                                    ? "" : value.value;
                            if (DebugConfig.isDebug)
                                Log.d("RemoteConfig", "Value received for '" + item.key + "' : " + v);
                            // Parsing follows the setting type. For example, "42" sets 42 on an
                            // IntSetting, while "abc" throws; the exception is logged and that
                            // item keeps its previous value. Boolean.valueOf never throws and
                            // yields false for anything but "true".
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
                            CrashReporter.logException(e);
                        }
                    } else {
                        if (DebugConfig.isDebug)
                            androidx.privacysandbox.ads.adservices.java.internal.a_2.C(
                                    new StringBuilder("No remote value received for "), item.key, "RemoteConfig");
                        // Default-sourced and missing values both reset the item to its
                        // defaultValue. A parameter removed remotely therefore reverts.
                        item.setValue(item.defaultValue);
                    }
                }

                for (Object group : groups)
                    ((SettingsGroup) group).saveAll(false);

                break;
        }
    }
}
