package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Listener of the intro's screen slide (kind 3, the only one used): when the new screen has slid
 * in, the screen being left (the argument, null for the first screen) is hidden.
 */
public final class ScreenSlideListener extends AnimatorListenerAdapter {
    public final Object argument;

    public ScreenSlideListener(Object owner, int kind, Object argument) {
        this.argument = argument;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (argument instanceof Fragment) {
            View view = ((Fragment) argument).getView();
            if (view != null)
                view.setVisibility(View.GONE);
        }
    }
}
