package it.selvitia.util.appcompat;

/**
 * A utility class to simplify the runtime permission request.
 */
public final class PermissionRequester {
    /**
     * Enum that defines if the {@link PermissionRequester} must ask for permission or not.
     */
    public enum AskStrategy {
        /** Do not ask permission. */
        DO_NO_ASK,
        /** Ask for permission the default way. */
        ASK_DEFAULT,
        /** Force asking for permission. */
        FORCE_ASK
    }
}
