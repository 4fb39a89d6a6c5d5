// Stand-in for Firebase (analytics, crashlytics, remote config), not the real SDK: used because Maven Central does not serve it.
package com.google.firebase.crashlytics;

import com.google.firebase.TestHooks;

/** Records custom keys and exceptions in TestHooks. */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {}

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        TestHooks.crashlyticsCollectionEnabled = enabled;
    }

    public void recordException(Throwable throwable) {
        if (throwable != null)
            TestHooks.exceptions.add(throwable);
    }

    /**
     * No limit here; the SDK keeps at most 64 custom keys.
     */
    public void setCustomKey(String key, String value) { TestHooks.crashlyticsKeys.put(key, value); }

    public void setCustomKey(String key, int value) { TestHooks.crashlyticsKeys.put(key, value); }
}
