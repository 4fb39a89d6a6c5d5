/*
 * Routes each ValueAnimator frame to one of three handlers chosen by a code fixed at construction.
 * Codes 0 and 1 cast the untyped state to s7 and pass it, the view and the animator to N0_2.a or
 * N0_2.b.
 */
package app.dispatch;

import android.animation.ValueAnimator;
import android.view.View;

import com.inmobi.media.N0_2;
import com.inmobi.media.s7;

import appcompat.DecorHost;
import common.ConsentHelper;

public final class AnimatorUpdateForwarder implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    /**
     * Untyped so one class serves every code; its real type must match the code, or the cast in
     * onAnimationUpdate throws ClassCastException.
     */
    public final Object state;
    public final View view;

    public AnimatorUpdateForwarder(View view, int kind, Object state) {
        this.kind = kind;
        this.state = state;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (kind) {
            case 0:
                N0_2.a((s7)this.state, this.view, animation);
                break;
            case 1:
                N0_2.b((s7)this.state, this.view, animation);
                break;
            default:
                ((View) ((DecorHost) ((ConsentHelper)this.state).value).contentView.getParent()).invalidate();
                break;
        }
    }

}
