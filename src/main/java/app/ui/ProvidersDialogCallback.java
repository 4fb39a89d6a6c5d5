package app.ui;

import app.base.BaseActivity;
import app.base.ProvidersCallback;
import installer.InstallerInfo;

/**
 * Used by action 5 of AboutClickListener: opens the app's page in the store it came from.
 */
public final class ProvidersDialogCallback implements ProvidersCallback {

    @Override
    public final void run(BaseActivity baseActivity) {
        InstallerInfo.openStorePage(baseActivity);
    }
}
