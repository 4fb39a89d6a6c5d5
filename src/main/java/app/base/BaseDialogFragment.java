package app.base;

import android.os.Bundle;

import app.bookmarks.ui.FragmentCallback;
import ui.ThemedDialogFragment;

/**
 * A superclass for all DialogFragments.
 */
public abstract class BaseDialogFragment extends ThemedDialogFragment {

    public BaseDialogFragment() {
    }

    /**
     * False when detached, or when the callback was queued for the next resume.
     */
    public final boolean runWhenActive(final ProvidersCallback run) {
        BaseActivity activity = (BaseActivity) getActivity();
        return activity != null && activity.runWhenResumed(new FragmentCallback(this, run, 1));
    }

    /**
     * True if shown now, false if queued until the activity resumes.
     */
    public final boolean showFragment(BaseActivity instance, String tag, Bundle arguments) {
        return instance.runWhenResumed(new FragmentLaunch(this, arguments, tag));
    }
}
