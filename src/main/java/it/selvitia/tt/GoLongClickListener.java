/*
 * Turns a long press into a bookmark step on the activity, backward for action code 0 and forward
 * for any other code, with the button as the source.
 */
package it.selvitia.tt;

import android.view.View;

/**
 * A class calling a navigation activity method on long click.
 */

public final class GoLongClickListener implements View.OnLongClickListener {
    public final TeletextActivityMain activity;
    public final int action;

    public GoLongClickListener(TeletextActivityMain activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (action) {
            case 0:
                activity.goPreviousBookmark(TeletextActivityMain.GoSource.BUTTON);
                break;
            default:
                activity.goNextBookmark(TeletextActivityMain.GoSource.BUTTON);
                break;
        }
        // Returning true consumes the long press, so the view does not also deliver a click for
        // it.
        return true;
    }
}
