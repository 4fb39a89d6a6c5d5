package app.bookmarks.ui;

import android.content.DialogInterface;

/**
 * The cancel button of the bookmark dialogs: it only closes the dialog.
 */
public final class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
