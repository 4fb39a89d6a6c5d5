package app.strictmode;

import android.os.StrictMode;

/**
 * Utility class to configure the {@link StrictMode}.
 */
public abstract class StrictModeHelper {

    /**
     * Enables detection of unbuffered I/O operations.
     */
    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
        // The builder is changed in place. The caller still has to build it and apply the policy.
        builder.detectUnbufferedIo();
    }

}
