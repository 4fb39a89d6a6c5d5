package it.selvitia.util.googleplay.update;

/**
 * State of the in-app update flow. The main screen relies on the ordinals: 2 is AVAILABLE (update
 * item shown) and 6 is READY_TO_INSTALL (install message shown).
 */
public enum AppUpdateStatus {
    /** Not checked yet. */
    UNKNOWN,
    /** No update (or the check failed). */
    NOT_AVAILABLE,
    /** An update can be started. */
    AVAILABLE,
    /** The update flow was started and waits for the user. */
    REQUESTED,
    /** The download is queued. */
    PENDING,
    /** The update is downloading. */
    DOWNLOADING,
    /** Downloaded: completeUpdate() installs it. */
    READY_TO_INSTALL,
    /** The update is installing. */
    INSTALLING,
    /** The update failed or was canceled. */
    FAILED
}
