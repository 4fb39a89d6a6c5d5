package app.ui;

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
        PageInfo pageInfo = new PageInfo(getActivity(), 2132017474);
        pageInfo.setTitle(2131951674);
        AlertParams params = (AlertParams) pageInfo.params;
        params.message = params.context.getText(2131951673);
        ((AlertParams) pageInfo.params).iconId = 2131230926;
        pageInfo.setPositiveButton(17039370, new FinishOnClickListener(this));
        return pageInfo.create();
    }
}
