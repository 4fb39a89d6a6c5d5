package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.fragment.app.Fragment;

import it.selvitia.tt.ActivityIntro;

/**
 * Listener of the intro's screen slide: when the new screen has slid in, the intro's start-up
 * overlay and the screen being left (null for the first screen) are hidden.
 */
public final class ScreenSlideListener extends AnimatorListenerAdapter {
    public final ActivityIntro intro;
    /**
     * Any non-Fragment, including null, leaves nothing to hide.
     */
    public final Object previousScreen;

    public ScreenSlideListener(ActivityIntro intro, Object previousScreen) {
        this.intro = intro;
        this.previousScreen = previousScreen;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The overlay is hidden only once the slide ends, so it covers the screen until then.
        intro.overlayContainer.setVisibility(View.GONE);
        if (previousScreen instanceof Fragment) {
            View view = ((Fragment) previousScreen).getView();
            // A fragment whose view is gone has nothing to hide.
            if (view != null)
                view.setVisibility(View.GONE);
        }
    }
}
