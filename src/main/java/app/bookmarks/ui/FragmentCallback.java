package app.bookmarks.ui;

import app.base.BaseActivity;
import app.base.BaseDialogFragment;
import app.base.ProvidersCallback;

/**
 * Runs a callback for a fragment only while the fragment is still added to its activity
 * (BaseDialogFragment.runWhenActive); with no callback the dialog is closed (the About dialog's close
 * button, the purchase dialog once the purchase is done).
 */
public final class FragmentCallback implements ProvidersCallback {
    public final BaseDialogFragment fragment;
    public final ProvidersCallback callback;

    public FragmentCallback(BaseDialogFragment fragment, ProvidersCallback callback, int kind) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void run(BaseActivity instance) {
        if (!fragment.isAdded())
            return;
        if (callback == null)
            fragment.dismissAllowingStateLoss();
        else
            callback.run(instance);
    }
}
