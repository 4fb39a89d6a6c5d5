// Stand-in for Firebase (analytics, crashlytics, remote config), not the real SDK: used because Maven Central does not serve it.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * No server: fetches complete with nothing new, so getAll() returns the defaults the app set,
 * with source DEFAULT.
 */
public final class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {}

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> e : values.entrySet())
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        return Tasks.forResult(null);
    }

    /**
     * Always succeeds at once; the SDK's fetch can fail or be throttled.
     */
    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    /** Nothing was fetched, so nothing is activated: the result is false. */
    public Task<Boolean> activate() {
        return Tasks.forResult(Boolean.FALSE);
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> e : defaults.entrySet()) {
            final String value = e.getValue();
            all.put(e.getKey(), new FirebaseRemoteConfigValue() {
                @Override
                public String asString() { return value; }

                @Override
                public int getSource() { return VALUE_SOURCE_DEFAULT; }
            });
        }
        return all;
    }
}
