// Stand-in for Firebase (analytics, crashlytics, remote config), not the real SDK: used because Maven Central does not serve it.
package com.google.firebase;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app sent to the Firebase stand-ins, kept in memory for tests (not part of the SDK's
 * API). Nothing leaves the process.
 */
public final class TestHooks {
    /** One logged analytics event. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        public Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() { return name + " " + params; }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    public static final Map<String, String> userProperties = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public static volatile boolean analyticsCollectionEnabled = true;

    public static final Map<String, Object> crashlyticsKeys = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    public static final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<Throwable>());
    public static volatile Boolean crashlyticsCollectionEnabled;

    private TestHooks() {}

    public static void reset() {
        events.clear();
        userProperties.clear();
        analyticsCollectionEnabled = true;
        crashlyticsKeys.clear();
        exceptions.clear();
        crashlyticsCollectionEnabled = null;
    }
}
