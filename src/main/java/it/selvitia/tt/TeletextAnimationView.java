/*
 * Overlay view that serves as its own Animation listener: it becomes visible when an animation
 * starts, draws the snapshot given to setBitmap, and at animation end hides itself and drops the
 * snapshot.
 */
package it.selvitia.tt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

public class TeletextAnimationView extends View implements Animation.AnimationListener {

    public BitmapDrawable snapshot = null;

    public TeletextAnimationView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }


    @Override
    public final void onAnimationEnd( Animation animation ) {
        setVisibility( View.INVISIBLE );
        // With the snapshot cleared, onDraw draws nothing extra until setBitmap supplies a new
        // one.
        snapshot = null;
    }

    @Override
    public final void onAnimationRepeat( Animation animation ) {
    }

    @Override
    public final void onAnimationStart( Animation animation ) {
        setVisibility( View.VISIBLE );
    }

    @Override
    public final void onDraw( Canvas canvas ) {
        super.onDraw( canvas );

        // The drawable paints within its own bounds, so whoever supplies it must set them.
        if ( snapshot != null ) snapshot.draw( canvas );
    }

    public void setBitmap( BitmapDrawable bitmapSnapshot ) {
        snapshot = bitmapSnapshot;
    }
}
