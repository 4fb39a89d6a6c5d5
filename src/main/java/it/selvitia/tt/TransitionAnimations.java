package it.selvitia.tt;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import app.settings.AppConfig;

/**
 * Loads the page transition animations once and plays them on the teletext view and its overlay
 * view.
 */
public final class TransitionAnimations {

    public final TeletextView teletextView;
    public final TeletextAnimationView teletextAnimationView;
    @NonNull
    public final AppConfig settings;
    @NonNull
    public final Animation fadeIn;
    @NonNull
    public final Animation fadeOut;
    @NonNull
    public final Animation slideInRight;
    @NonNull
    public final Animation slideOutRight;
    @NonNull
    public final Animation slideInLeft;
    @NonNull
    public final Animation slideOutLeft;
    @NonNull
    public final Animation flipIn;
    @NonNull
    public final Animation flipOut;
    @NonNull
    public final Animation zoomIn;
    @NonNull
    public final Animation zoomOut;
    /**
     * The secondary animation view is stored but none of the animations here use it.
     */
    public final TeletextAnimationView secondaryAnimationView;

    /**
     * Create animations for the activity
     *
     * @param activity            the activity
     * @param settings            the settings
     * @param teletextView        the view to animate
     * @param teletextAnimationView the animation view
     */
    public TransitionAnimations(TeletextActivityMain activity, @NonNull AppConfig settings,
                                TeletextView teletextView, TeletextAnimationView teletextAnimationView,
                                TeletextAnimationView secondaryAnimationView) {
        this.teletextView = teletextView;
        this.teletextAnimationView = teletextAnimationView;
        this.secondaryAnimationView = secondaryAnimationView;
        this.settings = settings;

        fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fadein);
        fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fadeout);
        slideInRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
        slideOutRight = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right);
        slideInLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        slideOutLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_out_left);
        flipIn = AnimationUtils.loadAnimation(activity, R.anim.flip_in);
        flipOut = AnimationUtils.loadAnimation(activity, R.anim.flip_out);
        zoomIn = AnimationUtils.loadAnimation(activity, R.anim.zoom_in);
        zoomOut = AnimationUtils.loadAnimation(activity, R.anim.zoom_out);
    }

    /**
     * Show the animation for going on a new page. This does not affect the contents of the page.
     */
    public void animateIn(TeletextActivityMain.GoSource goSource) {
        // Only navigation from the view is animated, and only with animations turned on in the
        // settings.
        if (goSource == TeletextActivityMain.GoSource.VIEW && (Boolean) settings.swipePageAnimation.value) {
            // The overlay shows a snapshot of the view, so its flip covers the view while the page
            // changes below.
            teletextAnimationView.setBitmap(teletextView.getPageDrawable());
            flipIn.setAnimationListener(teletextAnimationView);
            teletextAnimationView.startAnimation(flipIn);

            // The cache is dropped after the snapshot so the next draw renders the current
            // contents.
            teletextView.cachedBitmap = null;

            // Slide in the whole view
            teletextView.startAnimation(slideInRight);
        }
    }

    /**
     * Show the animation before going on a new page. This does not affect the contents of the page.
     */
    public void animateOut(TeletextActivityMain.GoSource goSource) {
        if (goSource == TeletextActivityMain.GoSource.VIEW && (Boolean) settings.swipePageAnimation.value) {
            // Same sequence as animateIn, with the flip out animation: snapshot, flip, drop cache,
            // then slide.
            teletextAnimationView.setBitmap(teletextView.getPageDrawable());
            flipOut.setAnimationListener(teletextAnimationView);
            teletextAnimationView.startAnimation(flipOut);

            teletextView.cachedBitmap = null;

            // Slide out the whole view
            teletextView.startAnimation(slideOutRight);
        }
    }
}
