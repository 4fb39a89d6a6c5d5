package options;

import android.graphics.Bitmap;

/**
 * Options for rendering a page to a bitmap.
 */
public final class BitmapOptions {

    /**
     * Horizontal margin in pixels added on each side of a text page.
     */
    public final int margin;
    /**
     * Bitmap configuration, or null for the default one.
     */
    public final Bitmap.Config bitmapConfig;
    /**
     * Colour drawn in place of black, or null to keep black.
     */
    public final Integer backgroundColor;

    /**
     * Nothing is checked: a negative margin, a null config or a null colour is stored as given.
     */
    public BitmapOptions(int margin, Bitmap.Config bitmapConfig, Integer backgroundColor) {
        this.margin = margin;
        this.bitmapConfig = bitmapConfig;
        this.backgroundColor = backgroundColor;
    }
}
