package app.ui;

import app.base.BaseActivity;
import app.base.ResumedActivityTask;
import installer.InstallerInfo;

/**
 * Used by action 5 of AboutClickListener: opens the app's page in the store it came from.
 */
public final class StorePageCallback implements ResumedActivityTask {

    /**
     * The store page is opened from the activity passed in.
     */
    @Override
    public final void run(BaseActivity baseActivity) {
        InstallerInfo.openStorePage(baseActivity);
    }
}
