package app.ui;

import it.selvitia.tt.R;

import app.alert.AlertParams;
import app.base.BaseDialogFragment;
import app.dialog.PageInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

public class ExitDialogFragment extends BaseDialogFragment {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Cancelling the dialog also finishes the activity, so no way of leaving it keeps the
        // activity open.
        getActivity().finish();
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Dismissal follows the positive button and cancels too. The null check covers a fragment
        // already detached from its activity.
        super.onDismiss(dialogInterface);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public final Dialog createDialog() {
        PageInfo pageInfo = new PageInfo(getActivity(), R.style.AppTheme_AlertDialog);
        pageInfo.setTitle(R.string.bookmark_dialog_title);
        AlertParams params = (AlertParams) pageInfo.params;
        params.message = params.context.getText(R.string.bookmark_dialog_message);
        ((AlertParams) pageInfo.params).iconId = R.drawable.baseline_label_off_24;
        pageInfo.setPositiveButton(android.R.string.ok, new FinishOnClickListener(this));
        return pageInfo.create();
    }
}
