package app.ui;

import app.base.BaseActivity;
import app.base.ProvidersCallback;
import app.installer.InstallerInfo;

/**
 * Used by action 5 of AboutClickListener. It passes the activity on to InstallerInfo.open.
 */
public final class ProvidersDialogCallback implements ProvidersCallback {

    @Override
    public final void run(BaseActivity baseActivity) {
        InstallerInfo.open(baseActivity);
    }
}
