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
    /**
     * Both rects are stored as passed, so changing them later changes this result.
     */
    public final Rect croppedRect;

    public BitmapResult(Bitmap bitmap, Rect originRect, Rect croppedRect) {
        this.bitmap = bitmap;
        this.originRect = originRect;
        this.croppedRect = croppedRect;
    }
}
