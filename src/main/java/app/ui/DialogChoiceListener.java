package app.ui;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.mail.EmailLauncher;
import web.UrlOpener;
import app.teletext.page.Provider;

import java.io.Serializable;
import java.util.TreeSet;

/**
 * Mode 0 opens the tapped channel's URL. Any other mode starts a support email with value as its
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
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                Provider[] channelInfo2Arr = new Provider[0];
                // Position i indexes the TreeSet's sorted order. It lines up with the list only
                // because ChoiceDialogFragment fills the adapter from this same set.
                String openUrl = ((Provider[]) ((TreeSet) value).toArray(channelInfo2Arr))[i].url;
                UrlOpener.openUrl((FragmentActivity) data, 0, openUrl);
                return;
            default:
                // Here data must be a ConfirmDialogFragment and value a String, or the casts
                // throw.
                EmailLauncher.sendEmail(((ConfirmDialogFragment) data).getContext(), "support+error@example.com", (String) this.value);
                return;
        }
    }
}
