package sdk;

import android.util.Log;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.OnAdInspectorClosedListener;

import widget.compat.DebugConfig;

/**
 * Told when the AdMob ad inspector (debug drawer item) is closed; an error is logged in debug.
 */
public final class AdInspectorListener implements OnAdInspectorClosedListener {

    @Override
    public void onAdInspectorClosed(AdInspectorError error) {
        // error is null when the inspector closed normally. Only failures are logged, and only in
        // debug builds.
        if (error != null && DebugConfig.isDebug)
            Log.w("AdsSdk", "Ad inspector closed with error: " + error);
    }
}
