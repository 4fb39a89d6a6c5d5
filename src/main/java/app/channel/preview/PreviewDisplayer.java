/*
 * Pairs a channel with its decoded logo and puts the logo into an ImageView. displayIn fits the
 * bitmap with fitPreview, stores the source size as a Point in the view tag, and adds the shared
 * layout listener. That listener reads the tag to refit after resizes. A null bitmap leaves the
 * view as it was.
 */
package app.channel.preview;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.widget.ImageView;

import app.teletext.page.ChannelInfo;

import widget.compat.DebugConfig;

public final class PreviewDisplayer {
        /**
         * The channel associated to the data.
         */
        public final ChannelInfo channel;

        /**
         * The decoded image to display.
         */
        public final Bitmap bitmap;

        public PreviewDisplayer(ChannelInfo channel, Bitmap bitmap) {
            this.channel = channel;
            this.bitmap = bitmap;
        }

        public final void displayIn(Object view) {
            ImageView imageView = (ImageView)view;
            if (DebugConfig.isDebug) {
                Log.d(ChannelPreviewLoader.TAG, "Displaying data for channel " + channel + " to view " + imageView + ", bitmap=" + bitmap);
            }

            // the display occurs only if we have an image
            if (bitmap != null) {
                int imageWidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();
                // Uses the view's size at this moment; if the size changes later, the layout
                // listener refits.
                ChannelPreviewLoader.fitPreview(imageView, imageWidth, imageHeight, imageView.getWidth(), imageView.getHeight());
                imageView.setTag(new Point(imageWidth, imageHeight));
                imageView.setImageBitmap(bitmap);
                imageView.addOnLayoutChangeListener(ChannelPreviewLoader.layoutListener);
            }
        }
}
