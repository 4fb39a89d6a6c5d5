/*
 * Checks PageMap link lookup: findArea takes a tap point and two tolerances and returns the link
 * area hit, or null. A second constructor rescales a map from old bounds to new ones. Rescaling
 * PageMap.ERROR gives a map with no areas.
 */
package app.teletext.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Following a link: the tapped point finds the link area, also on a rescaled page; a failed map rescales to no links. */
@RunWith(RobolectricTestRunner.class)
public class PageMapTest
{
    private static PageMap twoLinks()
    {
        ArrayList<MapArea> areas = new ArrayList<>();
        areas.add(new MapArea(new Rect(0, 0, 30, 10), new PageNumber(101, 1)));
        areas.add(new MapArea(new Rect(100, 0, 130, 10), new PageNumber(200, 1)));
        // The map bounds are 400×300; one link runs to 101 at (0,0,30,10) and the other to 200 at
        // (100,0,130,10).
        return new PageMap(new Rect(0, 0, 400, 300), areas, null);
    }

    @Test
    public void aTapInsideOrNearALinkFindsItAndAFarOneFindsNothing()
    {
        PageMap map = twoLinks();
        // (110,5) lies inside the second area. (35,12) misses the first by 5 horizontally and 2
        // vertically, which is still within the 8-pixel tolerance. (60,100) is far from both
        // areas.
        assertEquals(new PageNumber(200, 1), map.findArea(110, 5, 8, 8).page);
        assertEquals(new PageNumber(101, 1), map.findArea(35, 12, 8, 8).page);
        assertNull(map.findArea(60, 100, 8, 8));
    }

    @Test
    public void aRescaledMapMovesItsAreasWithThePage()
    {
        // Going from 400×300 to 800×600 doubles everything, so (100,0,130,10) becomes
        // (200,0,260,20), and (230,15) hits that area with zero tolerance.
        PageMap scaled = new PageMap(new Rect(0, 0, 800, 600), new Rect(0, 0, 400, 300), twoLinks());
        assertEquals(new Rect(200, 0, 260, 20), scaled.areas.get(1).area);
        assertEquals(new PageNumber(200, 1), scaled.findArea(230, 15, 0, 0).page);
        assertEquals(0, new PageMap(new Rect(0, 0, 800, 600), new Rect(0, 0, 400, 300), PageMap.ERROR).areas.size());
    }
}
