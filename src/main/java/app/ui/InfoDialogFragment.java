/*
 * Shows the bookmark help text as one message. The two intro strings are joined by a blank line,
 * and the OK button only closes the dialog.
 */
package app.ui;

import it.selvitia.tt.R;

import app.base.BaseDialogFragment;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

public class InfoDialogFragment extends BaseDialogFragment {
    @Override
    public final Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog);
        builder.setTitle(R.string.bookmark_help_title);
        String message = getString(R.string.bookmark_intro_1) + "\n\n" + getString(R.string.bookmark_intro_2);
        builder.setMessage(message);
        builder.setIcon(R.drawable.baseline_info_24);
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
