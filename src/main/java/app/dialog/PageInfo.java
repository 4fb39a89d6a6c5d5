package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.alert.AlertParams;

/**
 * An AlertDialog builder whose message, icon, negative button, custom view and item list can also
 * be set through the public {@link #params}.
 */
public class PageInfo extends AlertDialog.Builder {
    /** Typed Object: callers cast it to {@link AlertParams}. */
    public final Object params;

    public PageInfo(Context context) {
        super(context);
        params = new AlertParams(getContext());
    }

    public PageInfo(Context context, int themeResId) {
        super(context, themeResId);
        params = new AlertParams(getContext());
    }

    @Override
    public AlertDialog create() {
        AlertParams p = (AlertParams) params;
        if (p.message != null)
            setMessage(p.message);
        if (p.iconId != 0)
            setIcon(p.iconId);
        if (p.negativeButtonText != null)
            setNegativeButton(p.negativeButtonText, p.negativeButtonListener);
        if (p.customView != null)
            setCustomTitle(p.customView);
        if (p.adapter != null)
            setAdapter(p.adapter, p.onClickListener);
        return super.create();
    }
}
