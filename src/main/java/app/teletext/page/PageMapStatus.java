/*
 * Marks a page map as a special case by kind; the one-argument constructor leaves the shared empty
 * area list and no bounds, while the three-argument one always sets kind 2.
 */
package app.teletext.page;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * A map representing a special kind of page.
 */
public final class PageMapStatus extends PageMap
{
    public final int kind;
    
    public PageMapStatus(final int kind)
    {
        this.kind = kind;
    }
    
    @Override
    public final String toString()
    {
        // Any kind other than 0 or 1 prints as the empty map.
        switch (kind)
        {
        case 0:
            return "MAP_NOT_PRESENT";
        case 1:
            return "MAP_ERROR";
        default:
            return "MAP_EMPTY";
        }
    }

    public PageMapStatus(final Rect bounds, final ArrayList<MapArea> areas, final Object tag)
    {
        super(bounds, areas, tag);
        this.kind = 2;
    }
}
