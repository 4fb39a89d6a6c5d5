/*
 * Prepares one of two resources for sharing, chosen by marker and kept in store. Marker 1 gets the
 * external share directory and empties it of leftover files. Any other marker builds a map from
 * each package in TRANSLATOR_PACKAGES to the component that handles text/plain PROCESS_TEXT
 * requests.
 */
package app.teletext;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import widget.compat.DebugConfig;
import it.selvitia.tt.TeletextActivityMain;
import it.selvitia.util.file.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public final class ShareIntentHelper {
    public static final String[] TRANSLATOR_PACKAGES = new String[]{
            "com.google.android.apps.translate",
            "com.microsoft.translator"
    };

    /**
     * Holds either the HashMap from package name to ComponentName or the share File, which may be
     * null, depending on marker.
     */
    public final Serializable store;
    public final TeletextActivityMain activity;

    public ShareIntentHelper(TeletextActivityMain host, int marker) {
        switch (marker) {
            default:
                this.store = new HashMap<>();
                this.activity = host;
                // PROCESS_TEXT intents are not available before M
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        PackageManager manager = host.getPackageManager();
                        Intent wanted = new Intent()
                                .setAction("android.intent.action.PROCESS_TEXT")
                                .setType("text/plain");
                        // An exception while querying leaves the map with whatever entries were
                        // added before it, possibly none.
                        List<ResolveInfo> available = manager.queryIntentActivities(wanted, 0);

                        for (ResolveInfo match : available) {
                            for (String target : TRANSLATOR_PACKAGES) {
                                // If a package has several matching activities, it keeps the last
                                // one, since put replaces the earlier entry.
                                if (match.activityInfo.packageName.equals(target)) {
                                    ((HashMap<String, ComponentName>) store).put(
                                            target,
                                            new ComponentName(match.activityInfo.packageName, match.activityInfo.name)
                                    );
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                return;
            case 1:
                this.activity = host;
                File shareDir = FileUtils.getDirectory(host, "share", FileUtils.DirPreference.EXTERNAL);
                this.store = shareDir;

                if (DebugConfig.DEBUG) {
                    Log.i("TeletextActivityMain", "Using share directory: " + shareDir);
                }

                // When no directory could be obtained, store stays null and the clean-up is
                // skipped.
                if (shareDir != null) {
                    File[] staleFiles = shareDir.listFiles();
                    if (staleFiles != null) {
                        for (File item : staleFiles) {
                            // File.delete does not remove a non-empty subdirectory, and its false
                            // result is ignored.
                            item.delete();
                        }
                    }
                }
                return;
        }
    }
}
