package app.billing;

import playbilling.AlertBuilder;

import android.app.Dialog;
import android.os.BaseBundle;

import app.base.BaseDialogFragment;

import dialogs.DialogParams;

/**
 * Dialog for purchase acknowledgement
 */
public class PurchaseAckDialogFragment extends BaseDialogFragment {

    /**
     * Arguments must be present, and a missing int key reads as 0. The message uses getText, so
     * resource styling is kept. OK has no listener.
     */
    @Override
    public final Dialog createDialog() {
        BaseBundle args = requireArguments();

        AlertBuilder builder = new AlertBuilder(requireActivity(), args.getInt("purchaseackdialog.theme"));
        builder.setTitle(args.getInt("purchaseackdialog.title"));
        int messageId = args.getInt("purchaseackdialog.message");
        DialogParams params = (DialogParams) builder.params;
        params.message = params.context.getText(messageId);
        params.iconId = args.getInt("purchaseackdialog.icon");
        builder.setPositiveButton(android.R.string.ok, null);

        return builder.create();
    }

}
