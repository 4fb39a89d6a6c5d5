// Stand-in for Firebase (analytics, crashlytics, remote config), not the real SDK: used because Maven Central does not serve it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.TestHooks;

/** Records events and user properties in TestHooks while collection is enabled. */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * No name check here; the SDK drops events with invalid names.
     */
    public void logEvent(String name, Bundle params) {
        if (TestHooks.analyticsCollectionEnabled)
            TestHooks.events.add(new TestHooks.Event(name, params == null ? null : new Bundle(params)));
    }

    public void setUserProperty(String name, String value) {
        if (!TestHooks.analyticsCollectionEnabled)
            return;
        if (value == null)
            TestHooks.userProperties.remove(name);
        else
            TestHooks.userProperties.put(name, value);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        TestHooks.analyticsCollectionEnabled = enabled;
    }

    public static class Param {
        public static final String VALUE = "value";
    }
}
