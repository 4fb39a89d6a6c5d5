package installer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * The store the app was installed from, and its page in that store.
 */
public final class InstallerInfo {
    private InstallerInfo() {}

    /** Package name of the installing store, or null when unknown. */
    public static String getInstallerPackage(Context context) {
        try {
            // From API 30, getInstallSourceInfo takes the place of the deprecated
            // getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= 30)
                return context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            // Any failure, including an unknown package, reports the installer as unknown.
            return null;
        }
    }

    /** Opens the app's page in the Play Store app, or on the Play web site without it. */
    public static void openStorePage(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // Needed because context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Used when no installed app handles market: links.
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }
}
