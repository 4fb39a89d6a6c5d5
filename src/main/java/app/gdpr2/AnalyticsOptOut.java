/*
 * Forwards consent changes to a data collection switch chosen by mode: mode 0 drives Firebase
 * Analytics, and any other mode drives the crash reporter's collection flag.
 */
package app.gdpr2;

import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import collection.DataCollectionListener;
import it.selvitia.tt.TeletextApplication;

import widget.compat.DebugConfig;
import util.CrashReporter;

public final class AnalyticsOptOut implements DataCollectionListener {
    public final int mode;

    public AnalyticsOptOut(int mode) {
        this.mode = mode;
    }

    public final void setAnalyticsOptOut(TeletextApplication app, boolean allowed) {
        switch (mode) {
            case 0:
                if (DebugConfig.isDebug)
                    Log.d("Analytics", "Setting GDPR app opt out to " + !allowed);
                if (DebugConfig.isTestMode) {
                    // Firebase collection is only changed when test mode is on; otherwise mode 0
                    // only logs.
                    FirebaseAnalytics.getInstance(app).setAnalyticsCollectionEnabled(allowed);
                }
                break;
            default:
                CrashReporter.setCollectionEnabled(allowed);
                break;
        }
    }

    @Override
    public final void onConsentChanged(TeletextApplication app, boolean allowed) {
        setAnalyticsOptOut(app, allowed);
    }
}
