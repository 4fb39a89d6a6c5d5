package app.ui;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.mail.EmailLauncher;
import web.UrlOpener;
import app.teletext.page.Provider;

import java.io.Serializable;
import java.util.TreeSet;

/**
 * Mode 0 opens the tapped provider's URL. Any other mode starts a support email with value as its
 * third argument.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object data;
    public final Serializable value;

    public DialogChoiceListener(Object data, Serializable value, int mode) {
        this.mode = mode;
        this.data = data;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                Provider[] emptyArray = new Provider[0];
                // Position which indexes the TreeSet's sorted order. It lines up with the list only
                // because ChoiceDialogFragment fills the adapter from this same set.
                String url = ((Provider[]) ((TreeSet) value).toArray(emptyArray))[which].url;
                UrlOpener.openUrl((FragmentActivity) data, 0, url);
                return;
            default:
                // Here data must be a ConfirmDialogFragment and value a String, or the casts
                // throw.
                EmailLauncher.sendEmail(((ConfirmDialogFragment) data).getContext(), "support+error@example.com", (String) this.value);
                return;
        }
    }
}
