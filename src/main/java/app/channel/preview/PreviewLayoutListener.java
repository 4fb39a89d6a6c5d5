/*
 * Refits a preview on each layout change, using the source size stored in the view tag and the
 * view's new bounds.
 */
package app.channel.preview;

import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;

/**
 * Layout listener that recomputes the fit parameters when the container size changes.
 */
public final class PreviewLayoutListener implements View.OnLayoutChangeListener {

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // A null tag means no preview is set, for example after releaseView, so nothing is refit.
        Point wantedSizes = (Point) v.getTag();
        if (wantedSizes != null) {
            ImageView imageView = (ImageView) v;
            ChannelPreviewLoader.fitPreview(imageView, wantedSizes.x, wantedSizes.y, right - left, bottom - top);
        }
    }
}
