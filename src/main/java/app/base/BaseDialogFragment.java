package app.base;

import android.app.Dialog;
import android.os.Bundle;

import app.bookmarks.ui.FragmentCallback;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * A superclass for all DialogFragments.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    public BaseDialogFragment() {
    }

    /**
     * False when detached, or when the callback was queued for the next resume.
     */
    public final boolean runWhenActive(final ResumedActivityTask run) {
        BaseActivity activity = (BaseActivity) getActivity();
        return activity != null && activity.runWhenResumed(new FragmentCallback(this, run));
    }

    /**
     * True if shown now, false if queued until the activity resumes.
     */
    public final boolean showFragment(BaseActivity instance, String tag, Bundle arguments) {
        return instance.runWhenResumed(new FragmentLaunch(this, arguments, tag));
    }

    /**
     * The dialog to show; null (the default) keeps the AppCompat dialog of the fragment's style.
     */
    public Dialog createDialog() {
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = createDialog();
        return dialog != null ? dialog : super.onCreateDialog(savedInstanceState);
    }

    /**
     * Sets the theme of the dialog (style STYLE_NORMAL).
     */
    public final void setDialogTheme(int theme) {
        setStyle(STYLE_NORMAL, theme);
    }
}
