package app.ui;

import it.selvitia.tt.R;

import app.alert.AlertParams;
import app.base.BaseDialogFragment;
import app.dialog.PageInfo;
import app.teletext.BookmarkListAdapter;
import app.teletext.providers.ChannelRegistry;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

import java.util.TreeSet;

/**
 * Lists the channel short names. Tapping one opens that channel's URL through DialogChoiceListener
 * mode 0.
 */
public class ChoiceDialogFragment extends BaseDialogFragment {

    @Override
    public final Dialog createDialog() {
        FragmentActivity activity = getActivity();
        ArrayAdapter bookmarkListAdapter = new BookmarkListAdapter(activity);
        TreeSet shortNames = ChannelRegistry.providers;
        // The adapter and the listener both get the same TreeSet. Reordering or filtering only one
        // of them makes a tap open the wrong URL.
        bookmarkListAdapter.addAll(shortNames);
        PageInfo pageInfo = new PageInfo(activity);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_providers_title, null);
        AlertParams params = (AlertParams) pageInfo.params;
        params.customView = inflate;
        params.negativeButtonText = params.context.getText(android.R.string.cancel);
        // The negative button has no listener.
        params.negativeButtonListener = null;
        DialogChoiceListener choiceListener = new DialogChoiceListener(activity, shortNames, 0);
        params.adapter = bookmarkListAdapter;
        params.onClickListener = choiceListener;
        Dialog dialog = pageInfo.create();
        // createDialog shows the dialog itself before returning it.
        dialog.show();
        return dialog;
    }
}
