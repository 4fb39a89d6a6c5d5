package app.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

/**
 * The fields of an alert dialog that callers set directly on {@link app.dialog.PageInfo#params};
 * PageInfo.create() applies them to the dialog.
 */
public final class AlertParams {
    /** The builder's themed context. */
    public final Context context;
    public CharSequence message;
    public int iconId;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public View customView;
    public ListAdapter adapter;
    public DialogInterface.OnClickListener onClickListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
