/*
 * Turns a button click into one of the activity's four page or subpage navigation calls, chosen by
 * the action code fixed at construction, always reporting the button as the source.
 */
package it.selvitia.tt;

import android.view.View;

/**
 * A class calling a navigation activity method on click.
 */

public final class GoClickListener implements View.OnClickListener {
    public final TeletextActivityMain activity;
    public final int action;

    public GoClickListener(TeletextActivityMain activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Codes 0, 1 and 2 select previous page, previous subpage and next subpage; any other
        // value, 3 or even a negative one, falls through to next page.
        switch (action) {
            case 0:
                activity.goPreviousPage(TeletextActivityMain.GoSource.BUTTON);
                break;
            case 1:
                activity.goPreviousSubpage(TeletextActivityMain.GoSource.BUTTON);
                break;
            case 2:
                activity.goNextSubpage(TeletextActivityMain.GoSource.BUTTON);
                break;
            default:
                activity.goNextPage(TeletextActivityMain.GoSource.BUTTON);
                break;
        }
    }
}
