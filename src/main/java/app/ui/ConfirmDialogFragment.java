/*
 * Asks whether to report a problem. On OK it starts a support email whose subject is the string
 * passed in under the "it.selvitia.tt.subject" argument.
 */
package app.ui;

import it.selvitia.tt.R;

import app.base.BaseDialogFragment;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

public class ConfirmDialogFragment extends BaseDialogFragment {

    @Override
    public final Dialog createDialog() {
        // requireArguments throws if the fragment was created without arguments.
        String subject = requireArguments().getString("it.selvitia.tt.subject");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppTheme_AlertDialog);
        builder.setTitle(R.string.notify_problem);
        builder.setMessage(R.string.notify_problem_message);
        builder.setIcon(R.drawable.baseline_bug_report_24);
        builder.setNegativeButton(android.R.string.cancel, null);
        // Mode 1 sends DialogChoiceListener down its email branch, with subject as the third
        // argument.
        builder.setPositiveButton(android.R.string.ok, new DialogChoiceListener(this, subject, 1));
        return builder.create();
    }
}
