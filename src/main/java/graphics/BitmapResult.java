package graphics;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A rendered page: the bitmap, the size of the whole page in bitmap pixels and the part of the page
 * that the bitmap holds.
 */
public final class BitmapResult {

    public final Bitmap bitmap;
    public final Rect originRect;
    public final Rect croppedRect;

    /**
     * @param kind the value 25 that every caller passes; it carries no information
     */
    public BitmapResult(Bitmap bitmap, Rect originRect, Rect croppedRect, int kind) {
        this.bitmap = bitmap;
        this.originRect = originRect;
        this.croppedRect = croppedRect;
    }
}
