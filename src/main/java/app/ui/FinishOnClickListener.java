/*
 * OK-button listener that finishes the activity hosting the given ExitDialogFragment.
 */
package app.ui;

import android.content.DialogInterface;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final ExitDialogFragment fragment;

    public FinishOnClickListener(ExitDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.getActivity().finish();
    }
}
