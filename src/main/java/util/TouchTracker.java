package util;

import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import it.selvitia.tt.TeletextView;

/**
 * Turns the touches on the page view into the view's gesture codes and hands them to
 * {@link TeletextView#handleGesture}: 1/2 one-finger swipe left/right, 16/32 two-finger swipe
 * left/right, 4/8 swipe up/down, 256 long press, 512 double tap. Only codes set in
 * {@link #gestureMask} are reported. The view records the pointers of the gesture in
 * {@link #downPointers} and {@link #upPointers}.
 */
public final class TouchTracker extends GestureDetector.SimpleOnGestureListener {

    public final TeletextView target;
    public final GestureDetector gestureDetector;
    public final SparseArray<MotionEvent.PointerCoords> downPointers = new SparseArray<>();
    public final SparseArray<MotionEvent.PointerCoords> upPointers = new SparseArray<>();
    public int gestureMask;
    private final int minDistance;

    public TouchTracker(View view, TeletextView target) {
        this.target = target;
        this.gestureDetector = new GestureDetector(view.getContext(), this);
        this.gestureDetector.setOnDoubleTapListener(this);
        // A swipe must move at least four times the touch slop; for example, a slop of 8 px needs
        // 32 px.
        this.minDistance = ViewConfiguration.get(view.getContext()).getScaledTouchSlop() * 4;
    }

    private boolean report(MotionEvent event, int gesture) {
        // A gesture missing from gestureMask is not passed on and returns false, so the event
        // counts as unhandled.
        if ((gestureMask & gesture) == 0) {
            return false;
        }
        target.handleGesture(event, gesture);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // onLongPress returns nothing, so whether the gesture was reported is dropped.
        report(e, 256);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return report(e, 512);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The detector may pass a null first event when it did not see the down.
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Two-finger codes depend only on how many pointers were recorded at down. valueAt(1) is
        // the entry with the second-lowest pointer id, matched in upPointers by that id.
        boolean twoFingers = downPointers.size() >= 2;
        if (twoFingers) {
            // Movement of the second finger counts as well: the swipe is the mean of both.
            MotionEvent.PointerCoords down = downPointers.valueAt(1);
            MotionEvent.PointerCoords up = upPointers.get(downPointers.keyAt(1));
            // Without an up record for that pointer only the first finger's movement counts,
            // though the codes stay two-finger ones.
            if (down != null && up != null) {
                // For example, a first finger moving dx -100 and a second moving -60 give dx -80.
                dx = (dx + up.x - down.x) / 2;
                dy = (dy + up.y - down.y) / 2;
            }
        }
        // The larger axis decides, and a tie counts as horizontal. Vertical swipes have no
        // two-finger code.
        if (Math.abs(dx) >= Math.abs(dy)) {
            if (Math.abs(dx) < minDistance) {
                return false;
            }
            // Negative dx is a swipe to the left: code 1 or 16. A swipe to the right gives 2 or
            // 32.
            if (dx < 0) {
                return report(e2, twoFingers ? 16 : 1);
            }
            return report(e2, twoFingers ? 32 : 2);
        }
        if (Math.abs(dy) < minDistance) {
            return false;
        }
        // Screen y grows downward, so a negative dy is a swipe up (4).
        return report(e2, dy < 0 ? 4 : 8);
    }
}
