/*
 * Exercises PageCache directly. Pages are entered with putContents or getOrCreate and reached with
 * getEntry, and touch refreshes how recently a page was used. The tests show that a full cache
 * holds 100 entries and that a locked page survives eviction but not expire. They also show that
 * every subpage of a page shares one entry with separate contents and map slots.
 */
package app.teletext.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page cache the engine serves pages from: eviction, locking of the default page, expiry, subpages. */
@RunWith(RobolectricTestRunner.class)
public class PageCacheTest
{
    private static void store(PageCache cache, int page)
    {
        // Storing NOT_PRESENT under subpage 1 is enough to create an entry for the page.
        cache.putContents(new PageNumber(page, 1), PageContents.NOT_PRESENT);
    }

    @Test
    public void aFullCacheDropsTheLeastRecentlyUsedPageButNeverTheLockedDefaultPage()
    {
        PageCache cache = new PageCache();
        // The lock is taken before page 100 is stored, and pages 100 to 199 then fill the cache to
        // 100 entries. Touching 101 makes it the most recent, so storing 200 evicts 102, the
        // oldest unlocked page, while the older but locked 100 stays.
        cache.lock(100);
        store(cache, 100);
        for (int page = 101; page <= 199; page++)
            store(cache, page);
        cache.touch(101);
        store(cache, 200);
        assertNull(cache.getEntry(102));
        assertNotNull(cache.getEntry(101));
        assertNotNull(cache.getEntry(100));
        assertEquals(100, cache.entries.size());

        cache.unlock(100);
        // After unlock, 100 fresh pages push out every older entry, and this time 100 goes too.
        for (int page = 300; page < 400; page++)
            store(cache, page);
        assertNull(cache.getEntry(100));
    }

    @Test
    public void expireBeforeDropsThePagesStoredUpToTheCutOffKeepingTheOldestTimeOfAPage()
    {
        PageCache cache = new PageCache();
        // 101 is locked yet expire still removes it, so the lock only protects a page against
        // eviction.
        cache.lock(101);
        cache.getOrCreate(101, 1000);
        cache.getOrCreate(102, 2000);
        cache.getOrCreate(103, 3000);
        // The cut-off is inclusive: 102, stored at 2000, goes while 103 at 3000 stays, and the
        // recency list shrinks with the entries.
        cache.expire(2000);
        assertNull(cache.getEntry(101));
        assertNull(cache.getEntry(102));
        assertNotNull(cache.getEntry(103));
        assertEquals(1, cache.recentOrder.size());

        // 103 is now seen at 3000, 2500 and 4000. It keeps its oldest time, 2500, which is not
        // after 2600, so expire drops it.
        cache.getOrCreate(103, 2500);
        cache.getOrCreate(103, 4000);
        cache.expire(2600);
        assertNull(cache.getEntry(103));
    }

    @Test
    public void subpagesShareTheirPagesEntryWithContentsAndMapsKeptApart()
    {
        PageCache cache = new PageCache();
        PageMap map = new PageMap(null, new java.util.ArrayList<MapArea>(), null);
        // Subpages 1 and 2 of page 200 land in one entry. The second put on subpage 1 replaces
        // ERROR, and the map is set for subpage 2 only.
        cache.putContents(new PageNumber(200, 1), PageContents.ERROR);
        cache.putContents(new PageNumber(200, 2), PageContents.NOT_PRESENT);
        cache.putMap(new PageNumber(200, 2), map);
        cache.putContents(new PageNumber(200, 1), PageContents.NOT_PRESENT);

        CacheEntry entry = cache.getEntry(200);
        assertEquals(1, cache.entries.size());
        assertSame(PageContents.NOT_PRESENT, entry.contents.get(1));
        assertSame(PageContents.NOT_PRESENT, entry.contents.get(2));
        assertNull(entry.maps.get(1));
        assertSame(map, entry.maps.get(2));
    }
}
