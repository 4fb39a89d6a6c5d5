package app.ui;

import it.selvitia.tt.R;

import app.alert.AlertParams;
import app.base.BaseDialogFragment;
import app.dialog.PageInfo;

import android.app.Dialog;

public class ConfirmDialogFragment extends BaseDialogFragment {

    @Override
    public final Dialog createDialog() {
        // requireArguments throws if no arguments were set. A missing subject key still yields
        // null, which goes on to the email in mode 1.
        String string = requireArguments().getString("it.selvitia.tt.subject");
        PageInfo pageInfo2 = new PageInfo(requireActivity(), R.style.AppTheme_AlertDialog);
        pageInfo2.setTitle(R.string.notify_problem);
        AlertParams params = (AlertParams) pageInfo2.params;
        params.message = params.context.getText(R.string.notify_problem_message);
        params.iconId = R.drawable.baseline_bug_report_24;
        params.negativeButtonText = params.context.getText(android.R.string.cancel);
        params.negativeButtonListener = null;
        pageInfo2.setPositiveButton(android.R.string.ok, new DialogChoiceListener(this, string, 1));
        return pageInfo2.create();
    }
}
