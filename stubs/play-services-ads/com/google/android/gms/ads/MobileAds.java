// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real SDK: used because Maven Central does not serve it.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private MobileAds() {}

    /** Initialization always completes: the listener gets an empty adapter map on the main thread. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener == null)
            return;
        TestHooks.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                    @Override
                    public Map<String, AdapterStatus> getAdapterStatusMap() {
                        return Collections.emptyMap();
                    }
                });
            }
        });
    }

    /**
     * Ignored here; the real SDK applies it to later requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {}

    /** There is no inspector here: it closes at once with an error. */
    public static void openAdInspector(Context context, final OnAdInspectorClosedListener listener) {
        TestHooks.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdInspectorClosed(new AdInspectorError(AdInspectorError.ERROR_CODE_INTERNAL_ERROR, "Ad inspector not available.", ERROR_DOMAIN));
            }
        });
    }
}
