package app.bookmarks.ui;

import app.base.BaseActivity;
import app.base.BaseDialogFragment;
import app.base.ResumedActivityTask;

/**
 * Runs a callback for a fragment only while the fragment is still added to its activity
 * (BaseDialogFragment.runWhenActive): the dialog is closed, then the callback, if any, runs (the About
 * dialog's buttons, the rate dialog's answers, the purchase dialog once the purchase is done).
 */
public final class FragmentCallback implements ResumedActivityTask {
    public final BaseDialogFragment fragment;
    public final ResumedActivityTask callback;

    public FragmentCallback(BaseDialogFragment fragment, ResumedActivityTask callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void run(BaseActivity instance) {
        // A fragment no longer added is left alone and its callback never runs.
        if (!fragment.isAdded())
            return;
        // Allowing state loss lets the dismiss go through even after the activity's state was
        // saved.
        fragment.dismissAllowingStateLoss();
        // A null callback only closes the dialog.
        if (callback != null)
            callback.run(instance);
    }
}
