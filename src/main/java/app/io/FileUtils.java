/*
 * Static-style file helpers reached through the single INSTANCE. Failures surface as IOException,
 * but deleteFile and replaceFile rethrow it through sneakyThrow, so they declare no checked
 * exceptions.
 */
package app.io;

import java.io.File;
import java.io.IOException;

public final class FileUtils {
    public static final FileUtils INSTANCE = new FileUtils();

    public final void deleteFile(File file) {
        try {
            // A file that is already absent counts as success, because the method throws only when
            // delete fails and the file still exists.
            if (!file.delete() && file.exists()) throw new IOException("failed to delete ".concat(String.valueOf(file)));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Deletes the directory's contents depth first but leaves the directory itself in place.
     */
    public final void deleteRecursively(File file) throws IOException {
        File[] fileArr = file.listFiles();
        // listFiles returns null for a non-directory or an unreadable one, so a plain file passed
        // here fails too.
        if (fileArr == null) throw new IOException("not a readable directory: ".concat(String.valueOf(file)));
        for (File child : fileArr) {
            // Children are emptied before their own delete, because a directory has to be empty to
            // be removed.
            if (child.isDirectory()) deleteRecursively(child);
            if (!child.delete()) throw new IOException("failed to delete ".concat(String.valueOf(child)));
        }
    }

    public final void replaceFile(File from, File to) {
        try {
            // The target is cleared first, so the rename never meets an existing file; a missing
            // target is fine.
            deleteFile(to);
            if (!from.renameTo(to)) throw new IOException("failed to rename " + from + " to " + to);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
