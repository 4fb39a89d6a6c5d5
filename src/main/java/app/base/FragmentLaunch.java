package app.base;

import android.os.Bundle;

/**
 * Callback that shows a BaseDialogFragment on the given activity.
 */
public final class FragmentLaunch implements ResumedActivityTask {
    // the fragment to show
    public final BaseDialogFragment fragment;

    // optional fragment arguments (if null fragment will not be modified)
    public final Bundle arguments;

    // displaying tag
    public final String tag;

    public FragmentLaunch(final BaseDialogFragment fragment, final Bundle arguments, final String tag) {
        this.fragment = fragment;
        this.arguments = arguments;
        this.tag = tag;
    }

    @Override
    public void run(BaseActivity instance) {
        // Null arguments leave the fragment's existing arguments in place.
        if (arguments != null)
            fragment.setArguments(arguments);
        // Run through runWhenResumed, so the dialog is not shown after state was saved.
        fragment.show(instance.getSupportFragmentManager(), tag);
    }
}
