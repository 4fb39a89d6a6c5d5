package app.ui;

import it.selvitia.tt.R;

import app.alert.AlertParams;
import app.base.BaseDialogFragment;
import app.dialog.PageInfo;

import android.app.Dialog;
import android.content.DialogInterface;

public class InfoDialogFragment extends BaseDialogFragment {
    @Override
    public final Dialog createDialog() {
        PageInfo pageInfo = new PageInfo(getActivity(), R.style.AppTheme_AlertDialog);
        pageInfo.setTitle(R.string.bookmark_help_title);
        // Two string resources make one message, with a blank line between them.
        String str = getString(R.string.bookmark_intro_1) + "\n\n" + getString(R.string.bookmark_intro_2);
        ((AlertParams) pageInfo.params).message = str;
        ((AlertParams) pageInfo.params).iconId = R.drawable.baseline_info_24;
        // The positive button gets no listener of its own.
        pageInfo.setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null);
        return pageInfo.create();
    }
}
