/*
 * Forwards each touch on a view to one of four x3_2 handlers chosen by code (0 to a, 1 to c, 2 to
 * b, any other to d) and returns that handler's result, which tells Android whether the event was
 * consumed.
 */
package app.dispatch;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.media.x3_2;

public final class TouchForwardListener implements View.OnTouchListener {
    public final int kind;
    public final x3_2 target;

    public TouchForwardListener(x3_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0:
                return x3_2.a(this.target, view, event);
            case 1:
                return x3_2.c(this.target, view, event);
            case 2:
                return x3_2.b(this.target, view, event);
            default:
                return x3_2.d(this.target, view, event);
        }
    }

}
