package app.ui;

import app.alert.AlertParams;
import app.base.BaseDialogFragment;
import app.dialog.PageInfo;

import android.app.Dialog;
import android.content.DialogInterface;

public class InfoDialogFragment extends BaseDialogFragment {
    @Override
    public final Dialog createDialog() {
        PageInfo pageInfo = new PageInfo(getActivity(), 2132017474);
        pageInfo.setTitle(2131951678);
        // Two string resources make one message, with a blank line between them.
        String str = getString(2131951684) + "\n\n" + getString(2131951685);
        ((AlertParams) pageInfo.params).message = str;
        ((AlertParams) pageInfo.params).iconId = 2131230925;
        // The positive button gets no listener of its own.
        pageInfo.setPositiveButton(17039370, (DialogInterface.OnClickListener) null);
        return pageInfo.create();
    }
}
