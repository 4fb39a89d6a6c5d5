/*
 * Builds a plain alert dialog whose theme, title, message and icon all come from integer resource
 * ids in the fragment arguments.
 */
package app.billing;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.os.BaseBundle;

import app.base.BaseDialogFragment;

/**
 * Dialog for purchase acknowledgement
 */
public class PurchaseAckDialogFragment extends BaseDialogFragment {

    @Override
    public final Dialog createDialog() {
        // requireArguments throws if the fragment was created without arguments; a missing key
        // reads as 0.
        BaseBundle args = requireArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), args.getInt("purchaseackdialog.theme"));
        builder.setTitle(args.getInt("purchaseackdialog.title"));
        int messageId = args.getInt("purchaseackdialog.message");
        builder.setMessage(requireContext().getText(messageId));
        builder.setIcon(args.getInt("purchaseackdialog.icon"));
        // The OK button has no listener, so it only dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, null);

        return builder.create();
    }

}
