package app.policy;

import android.os.StrictMode;

/**
 * Helper for the StrictMode VM policy builder.
 */
public abstract class VmPolicyHelper {

    /**
     * Returns the same builder so calls can be chained; intent launches that StrictMode would
     * otherwise flag are not reported.
     */
    public static StrictMode.VmPolicy.Builder permitUnsafeIntentLaunch(StrictMode.VmPolicy.Builder builder) {
        // allows launching unsafe intents
        return builder.permitUnsafeIntentLaunch();
    }
}
