// Stand-in for the Google Play Billing Library's internal bundle/log helper, not the real library: used because
// Maven Central does not serve it. Only the members widget.compat.DebugConfig names are here.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

public final class zze {
    private zze() {}

    /** The response code in a billing bundle (6, error, when it has none). */
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) return 6;
        Object code = bundle.get("RESPONSE_CODE");
        return code instanceof Integer ? (Integer) code : code == null ? 0 : 6;
    }

    /** The debug message in a billing bundle, or an empty string. */
    public static String e(Bundle bundle, String tag) {
        Object message = bundle == null ? null : bundle.get("DEBUG_MESSAGE");
        return message instanceof String ? (String) message : "";
    }

    /** Logs a warning. */
    public static void h(String tag, String message) {
        Log.w(tag, message);
    }
}
