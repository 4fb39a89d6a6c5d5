package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.fragment.app.Fragment;

import it.selvitia.tt.ActivityIntro;

/**
 * Listener of the intro's screen slide (kind 3, the only one used): when the new screen has slid
 * in, the owner's start-up overlay and the screen being left (the argument, null for the first
 * screen) are hidden.
 */
public final class ScreenSlideListener extends AnimatorListenerAdapter {
    public final Object owner;
    public final Object argument;

    public ScreenSlideListener(Object owner, int kind, Object argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ((ActivityIntro) owner).overlayContainer.setVisibility(View.GONE);
        if (argument instanceof Fragment) {
            View view = ((Fragment) argument).getView();
            if (view != null)
                view.setVisibility(View.GONE);
        }
    }
}
