/*
 * Dialog that ends the host activity. onCancel, onDismiss and the OK button each call finish.
 */
package app.ui;

import it.selvitia.tt.R;

import app.base.BaseDialogFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class ExitDialogFragment extends BaseDialogFragment {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // getActivity() is not null-checked here, unlike in onDismiss.
        getActivity().finish();
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        Activity activity = getActivity();
        // The fragment can be detached by the time of dismissal, so the activity is checked before
        // finish.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public final Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog);
        builder.setTitle(R.string.bookmark_dialog_title);
        builder.setMessage(R.string.bookmark_dialog_message);
        builder.setIcon(R.drawable.baseline_label_off_24);
        // OK finishes the activity directly through FinishOnClickListener.
        builder.setPositiveButton(android.R.string.ok, new FinishOnClickListener(this));
        return builder.create();
    }
}
