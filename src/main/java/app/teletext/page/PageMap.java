package app.teletext.page;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Date;

/**
 * Clickable regions of a page plus an optional title; the shared constants stand for special
 * states.
 */
public class PageMap implements TextProvider
{
    /**
     * Shared by every map built with the no-argument constructor, so adding to it affects all of
     * them.
     */
    public static final ArrayList<MapArea> NO_AREAS = new ArrayList<MapArea>();

    /**
     * A MAP area not found in the cache.
     */
    public static final PageMapStatus NOT_PRESENT = new PageMapStatus(0);
    
    /**
     * A MAP area that failed to download.
     */
    public static final PageMapStatus ERROR = new PageMapStatus(1);

    /**
     * A MAP area with no content.
     */
    public static final PageMapStatus EMPTY = new PageMapStatus(null, new ArrayList<MapArea>(), null);

    /**
     * The time the page was stored
     */
    public final long created;
    
    /**
     * The dimensions of the bitmap that can be navigated, in pixels
     */
    public final Rect bounds;
    
    /**
     * The map areas
     */
    public final ArrayList<MapArea> areas;

    /**
     * The tag, a field that can be used to store custom information in the
     * page.
     */
    public Object tag;
    
    /**
     * The current page title.
     * 
     * @see TextProvider#toText()
     */
    public String title;
    
    /**
     * Builds a PageMap with no bounds and no areas
     */
    public PageMap()
    {
        this(null, NO_AREAS, null);
    }

    /**
     * Builds a page map
     * 
     * @param bounds the map bounds
     * @param areas the page areas
     * @param tag the tag object
     */
    public PageMap(final Rect bounds, final ArrayList<MapArea> areas, Object tag)
    {
        this.created = new Date().getTime();
        this.bounds = bounds;
        this.areas = areas;
        this.tag = tag;
    }
    
    /**
     * Builds a page map scaling the areas of a source page to a new size.
     * 
     * @param dstBounds the bounding rectangle of the target page
     * @param sourceBounds the bounding rectangle of the source page
     * @param source the source PageMap
     */
    public PageMap(final Rect dstBounds, final Rect sourceBounds, final PageMap source)
    {
        this(dstBounds, new ArrayList<MapArea>(source.areas.size()), source.tag);
        this.title = source.title;

        Matrix mt = new Matrix();
        // FILL scales each axis on its own, so the aspect ratio is not kept.
        mt.setRectToRect(new RectF(sourceBounds), new RectF(dstBounds), Matrix.ScaleToFit.FILL);
        
        for (MapArea srcArea : source.areas)
        {
            RectF srcAreaRectF = new RectF(srcArea.area);
            mt.mapRect(srcAreaRectF);
            
            // Truncating to int can shrink each mapped area by up to one pixel.
            areas.add(new MapArea(
                    new Rect(
                            (int)srcAreaRectF.left,
                            (int)srcAreaRectF.top,
                            (int)srcAreaRectF.right,
                            (int)srcAreaRectF.bottom),
                    srcArea.page));
        }
    }

    /**
     * Searches for the area closest to a given point.
     * If the specified point is not within any area, the area
     * with the smallest distance from the point is returned. Areas farther
     * than the allowed distances cannot be returned.
     * 
     * @param x the x coordinate of the point in <em>PageMap coordinates</em>.
     * @param y the y coordinate of the point in <em>PageMap coordinates</em>.
     * @param allowDeltaX maximum allowed distance on the X axis
     * @param allowDeltaY maximum allowed distance on the Y axis
     * 
     * @return The map area closest to the point, or <code>null</code> if no match is found
     */
    public final MapArea findArea(final int x, final int y, final int allowDeltaX, final int allowDeltaY)
    {
        if (areas == null)
            return null;
        
        MapArea nearest = null;
        int minDist = Integer.MAX_VALUE;
        for (MapArea area : areas)
        {
            // The first area that contains the point wins, even if several overlap.
            if (area.area.contains(x, y))
            {
                return area;
            }
            else
            {
                final int distX;
                if (x < area.area.left)
                    distX = area.area.left - x;
                else if (x > area.area.right)
                    distX = x - area.area.right;
                else
                    distX = 0;
                    
                final int distY;
                if (y < area.area.top)
                    distY = area.area.top - y;
                else if (y > area.area.bottom)
                    distY = y - area.area.bottom;
                else
                    distY = 0;
                
                // Manhattan distance to the rectangle edge. For instance, a point 3 to the left
                // and 4 above an area scores 7.
                final int dist = distX + distY;
                // Strict less-than means that on a tie the earlier area is kept.
                if (distX <= allowDeltaX && distY <= allowDeltaY && dist < minDist)
                {
                    minDist = dist;
                    nearest = area;
                }
            }
        }
        
        return nearest;
    }

    /**
     * Returns a string representation of this PageMapArea object.
     * 
     * @return A string representation of this PageMapArea object.
     */
    @Override
    public String toString()
    {
        return "PageMapArea size:" + areas.size();
    }

    @Override
    public final String toText()
    {
        return title;
    }
}
