package app.runnables;

import actions.LinkTarget;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

/** Passes the stored state to the sheet and reports the action as handled. */
public final class HideSheetClickListener implements LinkTarget {

    public final SideSheetBehavior sheet;
    public final int state;

    public HideSheetClickListener(SideSheetBehavior sheet, int state) {
        this.sheet = sheet;
        this.state = state;
    }

    @Override
    public boolean onHideRequested(View child) {
        // Always reports the request as handled, whatever state was stored.
        sheet.v(state);
        return true;
    }
}
