package suppression;

import java.lang.reflect.Method;

/**
 * Plain stand-in for kotlin-stdlib's internal holder of {@code Throwable.addSuppressed} (null where
 * the method is missing), read by the library code merged into widget.compat.DebugConfig.
 */
public final class AddSuppressedHolder {
    private AddSuppressedHolder() {}

    public static final Method addSuppressed = find();

    private static Method find() {
        try {
            // Looked up once, when the class loads. NoSuchMethodException leaves the field null,
            // so readers must check for null.
            return Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
