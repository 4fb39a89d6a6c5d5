package app.gdpr2;

import android.util.Log;

import com.google.android.gms.internal.measurement.y_2;
import com.google.android.gms.internal.measurement.zzed;
import com.google.firebase.analytics.FirebaseAnalytics;

import it.selvitia.tt.TeletextApplication;

import widget.compat.DebugConfig;
import util.CrashReporter;

public final class AnalyticsOptOut {
    public final int mode;

    public AnalyticsOptOut(int mode) {
        this.mode = mode;
    }

    public final void setAnalyticsOptOut(TeletextApplication app, boolean allowed) {
        // Mode 0 handles the analytics opt-out. Every other mode toggles crash report collection
        // instead.
        switch (mode) {
            case 0:
                if (DebugConfig.isDebug)
                    Log.d("Analytics", "Setting GDPR app opt out to " + !allowed);
                // The analytics instance is updated only when DebugConfig.isTestMode is set.
                if (DebugConfig.isTestMode) {
                    zzed analytics = FirebaseAnalytics.getInstance(app).a;
                    Boolean enabled = allowed;
                    analytics.f(new y_2(analytics, enabled, 0));
                }
                break;
            default:
                CrashReporter.setCollectionEnabled(allowed);
                break;
        }
    }
}
