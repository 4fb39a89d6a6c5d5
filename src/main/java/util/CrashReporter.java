package util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import widget.compat.DebugConfig;

/**
 * Crash reporting through Firebase Crashlytics. Reports are sent only once the reporter is
 * enabled (users with ads); collection follows the user's analytics consent.
 */
public final class CrashReporter {
    /**
     * volatile, so a change made on one thread is seen by report() on any other.
     */
    public static volatile boolean enabled;

    private CrashReporter() {}

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void setCollectionEnabled(boolean allowed) {
        // This is Crashlytics' own collection switch; enabled only gates report().
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(allowed);
    }

    /** Records a handled exception. */
    public static void report(Throwable e) {
        if (DebugConfig.isDebug)
            Log.w("CrashReporter", "Reporting exception", e);
        // While disabled the exception is dropped, not kept for later; only the debug log shows
        // it.
        if (enabled)
            FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * The arguments come value first, then key, the reverse of putString.
     */
    public static void putInt(int value, String key) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void putString(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }
}
