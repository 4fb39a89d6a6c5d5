package app.teletext.page;

import android.graphics.Rect;

/**
 * A page area linking to a specific target page number.
 */
public final class MapArea
{
    /**
     * Uses the owning map's coordinates, the same ones findArea tests against.
     */
    public final Rect area;
    
    public final PageNumber page;

    /**
     * Builds a map area
     * 
     * @param area the on-screen map area
     * @param page the target page of the area
     */
    public MapArea(final Rect area, final PageNumber page)
    {
        this.area = area;
        this.page = page;
    }
    
    /**
     * The string representation of the map area.
     */
    @Override
    public final String toString()
    {
        return area + "->" + page;
    }
}
