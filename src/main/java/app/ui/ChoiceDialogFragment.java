/*
 * Builds the provider picker dialog. The rows and the click listener both come from the same
 * ChannelRegistry.providers set.
 */
package app.ui;

import it.selvitia.tt.R;

import app.base.BaseDialogFragment;
import app.teletext.BookmarkListAdapter;
import app.teletext.providers.ChannelRegistry;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.TreeSet;

/**
 * Lists the channels' providers. Tapping one opens that provider's URL through DialogChoiceListener
 * mode 0.
 */
public class ChoiceDialogFragment extends BaseDialogFragment {

    @Override
    public final Dialog createDialog() {
        FragmentActivity activity = getActivity();
        // BookmarkListAdapter renders the rows, and addAll adds them in the set's sorted order.
        ArrayAdapter bookmarkListAdapter = new BookmarkListAdapter(activity);
        TreeSet providers = ChannelRegistry.providers;
        bookmarkListAdapter.addAll(providers);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The title layout is inflated with no parent, since the dialog attaches it as a custom
        // title.
        View titleView = LayoutInflater.from(activity).inflate(R.layout.dialog_providers_title, null);
        builder.setCustomTitle(titleView);
        // Cancel has no listener, so it only dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        DialogChoiceListener choiceListener = new DialogChoiceListener(activity, providers, 0);
        builder.setAdapter(bookmarkListAdapter, choiceListener);
        Dialog dialog = builder.create();
        // The dialog is shown here, before it is handed back to the caller.
        dialog.show();
        return dialog;
    }
}
