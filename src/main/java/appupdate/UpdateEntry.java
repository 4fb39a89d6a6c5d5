package appupdate;

/**
 * Entry of BaseActivity.activityResultCallbacks: routes the result of the update flow's request
 * code to its handler.
 */
public final class UpdateEntry {
    /**
     * Lets the flow's result reach the retained handler.
     */
    public final AppUpdateHandler handler;

    public UpdateEntry(AppUpdateHandler handler) {
        this.handler = handler;
    }
}
