/*
 * Supplies the edge-dependent values for a side sheet's layout and dragging. Each method picks one
 * of two formulas by mode and reads the sheet's fields without changing them. Only the margin
 * setters write, and they write to the layout params passed in. Mode 0 works with left edges and
 * leftMargin; any other mode works with right edges and rightMargin.
 */
package app.runnables;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

import widget.compat.DebugConfig;

/**
 * Sheet geometry and drag rules for a side sheet anchored to the left edge (mode 0)
 * or to the right edge (any other mode).
 */
public final class SheetDragCallback extends DebugConfig {

    public final SideSheetBehavior sheet;
    /** 0 = LEFT sheet, 1 = RIGHT sheet */
    public final int mode;

    public SheetDragCallback(SideSheetBehavior sheet, int mode) {
        super(0);
        this.sheet = sheet;
        this.mode = mode;
    }

    @Override
    public int getMaxValue() {
        // Both results are clamped at zero. For mode 0, sheet.n = 300 and sheet.o = 16 give 316,
        // and a negative sum gives 0.
        return mode == 0
                ? Math.max(0, sheet.n + sheet.o)
                : Math.max(0, sheet.m - sheet.l - sheet.o);
    }

    @Override
    public int getMinValue() {
        return mode == 0
                ? -sheet.l - sheet.o
                : sheet.m;
    }

    @Override
    public boolean canSwipe(View child) {
        // Mode 0 compares the right edge with half the span from min to max; for example, min -316
        // and max 316 give a threshold of 316. The other mode compares the left edge with the
        // midpoint of max and sheet.m.
        return mode == 0
                ? child.getRight() < (getMaxValue() - getMinValue()) / 2
                : child.getLeft() > (getMaxValue() + sheet.m) / 2;
    }

    @Override
    public boolean isSwipeVelocity(float velocityX, float velocityY) {
        // A fling counts only when it is mostly horizontal and faster than 500, so a horizontal
        // 600 with a vertical 700 is rejected.
        return Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 500;
    }

    @Override
    public boolean shouldSlide(View child, float yvel) {
        return mode == 0
                ? Math.abs(yvel * sheet.k + child.getLeft()) > 0.5F
                : Math.abs(yvel * sheet.k + child.getRight()) > 0.5F;
    }

    @Override
    public void applyMarginStart(ViewGroup.MarginLayoutParams p, int margin) {
        if (mode == 0) p.leftMargin = margin;
        else p.rightMargin = margin;
    }

    @Override
    public void applyMarginIfVisible(
            ViewGroup.MarginLayoutParams p, int parentWidth, int margin) {
        if (mode == 0) {
            // Both modes write only when parentWidth is at most sheet.m. Mode 0 stores margin as
            // given; the other mode ignores it and stores sheet.m - parentWidth.
            if (parentWidth <= sheet.m) p.leftMargin = margin;
        } else {
            if (parentWidth <= sheet.m) p.rightMargin = sheet.m - parentWidth;
        }
    }

    @Override
    public int getMarginStart(ViewGroup.MarginLayoutParams p) {
        return mode == 0 ? p.leftMargin : p.rightMargin;
    }

    @Override
    public int getMarginEnd(ViewGroup.MarginLayoutParams p) {
        return mode == 0 ? p.leftMargin : p.rightMargin;
    }

    @Override
    public int getMinimumDragDistance() {
        return mode == 0 ? 1 : 0;
    }

    @Override
    public float getDensityScale(int n) {
        if (mode == 0) {
            float min = getMinValue();
            // Maps n linearly onto 0 to 1 between min and max. With min -316, max 316 and n 0 the
            // result is 0.5. Float division yields NaN or infinity when the bounds are equal,
            // rather than throwing.
            return (n - min) / (getMaxValue() - min);
        } else {
            float base = sheet.m;
            // Measures from sheet.m toward getMaxValue, so n equal to sheet.m gives 0.
            return (base - n) / (base - getMaxValue());
        }
    }

    @Override
    public int getScrollRange(CoordinatorLayout cl) {
        return mode == 0 ? cl.getLeft() : cl.getRight();
    }

    @Override
    public int getDragDirection() {
        return mode == 0 ? -sheet.l : getMaxValue();
    }

    @Override
    public int getSwipeDirection() {
        return mode == 0 ? sheet.o : sheet.m;
    }

    @Override
    public int getOffsetForView(View child) {
        // Mode 0 adds sheet.o to the child's right edge; the other mode subtracts it from the left
        // edge.
        return mode == 0 ? child.getRight() + sheet.o : child.getLeft() - sheet.o;
    }

    @Override
    public boolean shouldDismiss(float velocityX) {
        // A velocity of exactly zero never dismisses in either mode.
        return mode == 0 ? velocityX > 0 : velocityX < 0;
    }
}
