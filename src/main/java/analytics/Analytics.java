/*
 * Wraps a FirebaseAnalytics instance bound to the application context. User properties and events
 * are sent through it, and each one is also written to the debug log when DebugConfig.isDebug is
 * set.
 */
package analytics;

import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import widget.compat.DebugConfig;

/**
 * The app's analytics: the Firebase Analytics instance the callers log their events to.
 */
public final class Analytics {
    public final FirebaseAnalytics firebaseAnalytics;
    public boolean disabled;

    public Analytics(Context context) {
        // The application context is used so the instance does not keep the passed activity alive.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public void setProperty(String name, String value) {
        if (DebugConfig.isDebug)
            Log.d("Analytics", "Setting user property " + name + "=" + value);
        if (firebaseAnalytics != null)
            firebaseAnalytics.setUserProperty(name, value);
    }

    /**
     * Sends the event, unless analytics is disabled.
     */
    public void log(events.AnalyticsEvent event) {
        // Only events are suppressed by disabled; setProperty still sends user properties.
        if (disabled)
            return;
        if (DebugConfig.isDebug)
            Log.d("Analytics", "Logging event " + event.name + " " + event.params);
        if (firebaseAnalytics != null)
            firebaseAnalytics.logEvent(event.name, event.params);
    }
}
