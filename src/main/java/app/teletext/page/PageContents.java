package app.teletext.page;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Date;

import graphics.BitmapResult;
import app.teletext.FontHandler;
import options.BitmapOptions;

/**
 *  A set of renditions for a teletext page, given different rendering modes.
 *  The class provides constants for page that are missing or that failed to download.
 */
public abstract class PageContents implements TextProvider
{
    /**
     * A page that was not found in the cache.
     */
    public static final PageStatus NOT_PRESENT = new PageStatus(0, null, null, null);
    
    /**
     * A page that failed to download.
     */
    public static final PageStatus ERROR = new PageStatus(1, null, null, null);
    
    /**
     * The time the page was stored
     */
    public final long created;

    /**
     * The full nominal dimensions of this page.
     */
    public final Rect size;

    /**
     * The part of the page that was cropped.
     */
    public final Rect insets;
    
    /**
     * The part of the page that is to be drawn.
     */
    public final Rect clip;

    /**
     * Builds a page
     * 
     * @param size full size of the page
     * @param insets part of the page that was cropped
     * @param clip part of the page that is to be drawn
     */
    public PageContents(final Rect size, final Rect insets, final Rect clip)
    {
        // Creation time is taken from the wall clock when the object is built, and the cache uses
        // it as the entry timestamp.
        this.created = new Date().getTime();
        this.size = size;
        this.insets = insets;
        this.clip = clip;
    }
    
    /**
     * Converts the page to searchable text.
     */
    @Override public String toText()
    {
        return null;
    }
    
    /**
     * Renders the image with the specified background color and a pre-calculated size and clip rectangle.
     * 
     * @param backgroundClip Clip rectangle
     * @param scaleX the X scale factor
     * @param scaleY the Y scale factor
     * @param fontHandler the font handler
     * @param bitmapOptions the bitmap options
     * 
     * @return An graphical rendition of the page, or <code>null</code> for special pages.
     */
    public abstract BitmapResult render(Rect backgroundClip, final float scaleX, final float scaleY, final FontHandler fontHandler, final BitmapOptions bitmapOptions);
    
    /**
     * Renders the image to a display rectangle. The clip itself is used as clip.
     * 
     * @param backgroundClip Clip rectangle
     * @param displayRect Size of the display on which the image is to be drawn.
     * @param fontHandler the font handler
     * @param bitmapOptions the bitmap options
     * 
     * @return An graphical rendition of the page, or <code>null</code> for special pages.
     */
    public abstract BitmapResult renderFit(Rect backgroundClip, Rect displayRect, final FontHandler fontHandler, final BitmapOptions bitmapOptions);

    
    /**
     * Creates a BitmapResult for a Bitmap and a clip rectangle.
     * 
     * @param bitmap A source bitmap
     * @param cropRect A rectangle to crop the source bitmap
     * 
     * @return the matching BitmapResult holding both
     */
    public final BitmapResult cropBitmap(final Bitmap bitmap, final Rect cropRect)
    {
        // A failed decode passes through as null rather than an exception.
        if (bitmap == null)
            return null;
        
        final Rect pageSize = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Scales from page units to bitmap pixels. For example, a 400-pixel bitmap over a page 40
        // units wide gives 10 pixels per unit.
        final float scaleX = (float)bitmap.getWidth() / (float)this.size.width();
        final float scaleY = (float)bitmap.getHeight() / (float)this.size.height();
        // Adding .5 before the int cast rounds to the nearest pixel for non-negative coordinates;
        // for instance 3.6 becomes 4.
        final Rect clipRect = new Rect(
                (int)(cropRect.left * scaleX + .5), 
                (int)(cropRect.top * scaleY + .5),
                (int)(cropRect.right * scaleX + .5),
                (int)(cropRect.bottom * scaleY + .5));
        
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, clipRect.left, clipRect.top, clipRect.width(), clipRect.height());
        
        return new BitmapResult(croppedBitmap, pageSize, clipRect);
    }

    /**
     * Tells if the page was correctly loaded.
     * 
     * @return a value indicating if the page was successfully loaded.
     */
    public final boolean isLoaded()
    {
        // The status pages are shared singletons, so identity comparison is enough.
        return this != NOT_PRESENT && this != ERROR;
    }
}
