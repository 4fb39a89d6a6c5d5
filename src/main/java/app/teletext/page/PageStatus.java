/*
 * Page contents that carry only a status kind and no image; both render methods return null, so
 * any caller must check the result before drawing it. The shared not-present and error constants
 * use kinds 0 and 1.
 */
package app.teletext.page;

import android.graphics.Rect;

import graphics.BitmapResult;
import app.teletext.FontHandler;
import options.BitmapOptions;

/**
 * Contents storing page errors.
 */
public final class PageStatus extends PageContents
{
    public final int kind;
    
    public PageStatus(final int kind, final Rect size, final Rect insets, final Rect clip)
    {
        super(size, insets, clip);
        this.kind = kind;
    }
    
    @Override
    public final BitmapResult render(final Rect clip, final float scaleX, final float scaleY, final FontHandler fontHandler, final BitmapOptions bitmapOptions)
    {
        return null;
    }
    
    @Override
    public final BitmapResult renderFit(Rect backgroundClip, Rect displayRect, final FontHandler fontHandler, final BitmapOptions bitmapOptions)
    {
        return null;
    }
    
    @Override
    public final String toString()
    {
        // Only kind 0 prints as not present; every other kind, 1 included, prints as an error.
        switch (kind)
        {
        case 0:
            return "PAGE_NOT_PRESENT";
        default:
            return "PAGE_ERROR";
        }
    }
}
