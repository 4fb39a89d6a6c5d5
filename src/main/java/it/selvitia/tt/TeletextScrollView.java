package it.selvitia.tt;

import layout.ScrollRunnable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * ScrollView hosting a TeletextView.
 *
 * <p>
 * Touch events are also passed to the gesture handling of the TeletextView;
 * events starting inside the header are handled by the TeletextView instead
 * of the scroll view.
 */
public class TeletextScrollView extends ScrollView {

    public TeletextView teletextView;
    /**
     * A value of -1 disables offset updates. 0 pages by the visible height minus the header, and
     * any other value uses tenths of the width.
     */
    public int scrollStep = -1;
    public int headerHeight;
    public int lastScrollOffset;
    public int viewHeight;
    public int viewWidth;
    public int touchFlags = 0;
    public boolean startedInHeader = false;

    public static final int INITIAL_STATE = 0;

    public TeletextScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Example: width 1000 with step 3 gives 300. With step 0, height 800, paddings 10 and 10 and
     * header 50 give 730.
     */
    public final void updateScrollOffset() {
        if (scrollStep < 0 || viewHeight == 0)
            return;

        int offset;

        if (scrollStep == 0) {
            offset = viewHeight - getPaddingTop() - getPaddingBottom() - headerHeight;
        } else {
            offset = (viewWidth * scrollStep) / 10;
        }

        if (offset <= 0) {
            // Zero-size layouts are ignored
            return;
        }

        // The runnable is posted only when the offset changes, so repeated size changes with the
        // same result post nothing.
        if (lastScrollOffset != offset) {
            lastScrollOffset = offset;
            final FrameLayout parent = (FrameLayout) teletextView.getParent();

            // Applied later on the parent's message queue
            parent.post(new ScrollRunnable(parent, offset));
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Gesture flags are fixed on ACTION_DOWN and reused for the rest of the touch sequence.
        // Bit 8 is added at the top of the scroll range and bit 4 once the last child's bottom is
        // visible.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            /*
             * Press action starting from the pager header shall not be handled by
             * the scroll view.
             */
            startedInHeader = scrollStep == 0 && (int) ev.getY() < headerHeight;

            /*
             * Evaluate enabled gestures on touch down and keep them in variable
             * for the whole touch sequence.
             */
            touchFlags = 0x33;
            if (((Boolean) teletextView.activity.settings.gestureLongTouch.value).booleanValue())
                touchFlags |= 256;
            if (((Boolean) teletextView.activity.settings.gestureDoubleTouch.value).booleanValue())
                touchFlags |= 512;
            if (getScrollY() == 0)
                touchFlags |= 8;
            if (getChildAt(getChildCount() - 1).getBottom() - (getHeight() + getScrollY()) <= 0)
                touchFlags |= 4;
        }

        boolean dispatched = teletextView.dispatchGesture(ev, touchFlags);

        // Once the gesture handler consumes an event, the scroll view or highlight handler
        // receives it as a cancel.
        if (dispatched) {
            /*
             * Cancel any action handled by the underlying view.
             */
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }

        // Sequences that began in the header never reach the scroll view.
        boolean handled = startedInHeader ? teletextView.handleTouchHighlight(ev) : super.dispatchTouchEvent(ev);

        return handled | dispatched;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateScrollOffset();
    }

}
