package platform;

import android.os.Build;

/**
 * Plain stand-in for kotlin-stdlib's internal SDK-version holder, read by the library code merged
 * into widget.compat.DebugConfig.
 */
public final class SdkVersionHolder {
    private SdkVersionHolder() {}

    /**
     * Read once when the class loads; SDK_INT does not change while the app runs.
     */
    public static final Integer sdkVersion = Build.VERSION.SDK_INT;
}
