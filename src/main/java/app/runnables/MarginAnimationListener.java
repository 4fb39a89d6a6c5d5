/*
 * Drives a side sheet's start margin through an animation. Each frame passes startMargin, the
 * animated fraction and 0 to AnimUtils.lerp, then writes the result into params through sheet.a's
 * applyMarginStart.
 */
package app.runnables;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import anim.AnimUtils;

import com.google.android.material.sidesheet.SideSheetBehavior;

/** Updates the sheet margin on each animation frame and requests a new layout. */
public final class MarginAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final SideSheetBehavior sheet;
    public final ViewGroup.MarginLayoutParams params;
    public final int startMargin;
    public final View view;

    public MarginAnimationListener(
            SideSheetBehavior sheet,
            ViewGroup.MarginLayoutParams params,
            int startMargin,
            View view) {
        this.sheet = sheet;
        this.params = params;
        this.startMargin = startMargin;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        sheet.a.applyMarginStart(
                params,
                AnimUtils.lerp(startMargin, animation.getAnimatedFraction(), 0));
        // Changing the margin on the params object does not move the view by itself; requestLayout
        // makes the new margin take effect on the next layout pass.
        view.requestLayout();
    }
}
