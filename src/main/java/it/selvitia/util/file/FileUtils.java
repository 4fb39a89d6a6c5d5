package it.selvitia.util.file;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * File simple utilities.
 */
public final class FileUtils {
    /** An enum with file directory preferences. */
    public static enum DirPreference {
        /** Get directories on internal storage */
        INTERNAL,
        /** Get directories on external storage, if exists, otherwise on internal. */
        EXTERNAL,
        /**
         * Get directories on external storage only, taking the last available one.
         * Can be null if no external storages.
         */
        LAST_EXTERNALS_ONLY
    }

    /**
     * Returns a directory, creating it if it does not exist.
     *
     * @param context Application context.
     * @param dirType Name of the sub directory, or {@code null}.
     * @param preference The storage preference.
     * @return the directory, or {@code null} if it is not available or could not be created.
     */
    public static File getDirectory(Context context, String dirType, DirPreference preference) {
        File dir = null;

        switch (preference) {
        case INTERNAL:
            // Leaves dir null so the internal fallback below applies.
            break;

        case EXTERNAL:
            File[] dirs = ContextCompat.getExternalFilesDirs(context, dirType);
            // The first entry may itself be null, which also falls back to internal storage.
            if (dirs.length > 0)
                dir = dirs[0];
            break;

        case LAST_EXTERNALS_ONLY:
            // Keeps the last non-null entry: [A, null, B] gives B, [A, null] gives A. With no
            // usable entry the result is null, without fallback.
            for (File d : ContextCompat.getExternalFilesDirs(context, dirType)) {
                if (d != null)
                    dir = d;
            }
            break;

        }

        // fallback to internal, not for LAST_EXTERNALS_ONLY
        if (dir == null && preference != DirPreference.LAST_EXTERNALS_ONLY) {
            dir = context.getFilesDir();
            // A null dirType returns the files directory itself.
            if (dir != null && dirType != null)
                dir = new File(dir, dirType);
        }
        if (dir != null) {
            // mkdirs returns false when the directory already exists, so the checks below decide
            // instead. A plain file at the path also gives null.
            dir.mkdirs();
            if (!dir.exists() || !dir.isDirectory()) {
                // the directory could not be created
                return null;
            }
        }
        return dir;

    }
}
