package updates;

import it.selvitia.util.googleplay.update.AppUpdateStatus;

/**
 * Implemented by an activity that shows the in-app update status; AppUpdateHandler calls it on its
 * bound activity each time the status changes.
 */
public interface UpdateStatusListener {

    /**
     * Called with the new status each time it changes.
     */
    void handleUpdateStatus(AppUpdateStatus status);
}
