package app.teletext.page;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

import widget.compat.DebugConfig;

/**
 * Cache archiving pages by their numbers. The pages are accessed in LRU mode: retrieving a page from
 * the cache using {@link #touch(int)} will promote it to most recent.<br/>
 * When the capacity of the cache is exceeded, the oldest unlocked pages are discarded until the
 * capacity is reached again.
 */
public final class PageCache
{
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance should only be used from one
     * thread at a time; here it only formats debug logs.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * The cached entries
     */
    public final LinkedHashMap<Integer, CacheEntry> entries = new LinkedHashMap<Integer, CacheEntry>();

    /**
     * The cached pages ordered by their most recent access, from least to most recent.
     */
    public final LinkedHashSet<Integer> recentOrder = new LinkedHashSet<Integer>();

    /**
     * The set of locked entries
     */
    public final HashSet<Integer> locked = new HashSet<Integer>();
    

    /**
     * The capacity above which unlocked pages are discarded.
     */
    public final int capacity;

    /**
     * Creates a cache with a capacity of 100.
     */
    public PageCache()
    {
        this.capacity = 100;
    }

    /**
     * Removes from the cache all the pages saved with a time prior to the specified one.
     * 
     * @param oldestTime the cut-off time
     */
    public final void expire(final long oldestTime)
    {
        if (DebugConfig.BUILD_DEBUG)
            Log.d("PageCache", "Expire pages older than " + dateFormat.format(new Date(oldestTime)) + " (" + oldestTime + ")");

        // The walk goes through every entry, since an old entry can stand behind a newer one.
        Iterator<Map.Entry<Integer, CacheEntry>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext())
        {
            final Map.Entry<Integer, CacheEntry> page = iterator.next();
            if (page.getValue().timestamp <= oldestTime)
            {
                if (DebugConfig.BUILD_DEBUG)
                    Log.d("PageCache", "Discarding entry for page " +page.getKey() + " because it is too old");
                                    
                recentOrder.remove(page.getKey());
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the map.
                iterator.remove();
            }
            else
            {
                if (DebugConfig.BUILD_DEBUG)
                    Log.d("PageCache", "Time for page " + page.getKey() + " is valid: " + dateFormat.format(new Date(page.getValue().timestamp)) + " (" + page.getValue().timestamp + ")");
            }
        }
        
    }

    /**
     * Retrieves the cache entry for the specified page.<br/>
     * If an entry is found, it is promoted to most recent. If it is not found, a new entry is created
     * with the specified timestamp.<br/>
     * If creating the new entry would put too many entries in the cache (according to {@link #capacity}),
     * then the oldest unlocked entries are discarded, until the capacity is reached again.
     * 
     * 
     * @param pageNumber The page number to retrieve
     * @param timestamp The timestamp to set in case a new entry is created
     * 
     * @return an entry for the specified number
     */
    public final CacheEntry getOrCreate(final int pageNumber, final long timestamp)
    {
        // Try to retrieve an existing entry
        final CacheEntry existingEntry = touch(pageNumber);
        // On a hit, recentOrder has already been updated by touch and no purge runs.
        if (existingEntry != null)
        {
            // Keep the oldest timestamp
            if (existingEntry.timestamp > timestamp)
                existingEntry.timestamp = timestamp;

            return existingEntry;
        }

        // Create a new entry
        final CacheEntry entry = new CacheEntry();
        entry.timestamp = timestamp;
        entries.put(pageNumber, entry);
        if (DebugConfig.BUILD_DEBUG)
            Log.d("PageCache", "Created entry for page " +pageNumber+ ": " + dateFormat.format(new Date(entry.timestamp)) + " (" + entry.timestamp + ")");
            
        // Check if any entry needs purging
        while (entries.size() > capacity && !recentOrder.isEmpty())
        {
            // The first element of recentOrder is the least recently used page.
            final Integer oldest = recentOrder.iterator().next();
            if (DebugConfig.BUILD_DEBUG)
                Log.d("PageCache", "Purging entry for page " +oldest+ " because we are out of space (" +entries.size() + ")");

            recentOrder.remove(oldest);
            entries.remove(oldest);
        }

        // Store the order of most recent updates
        if (!locked.contains(pageNumber))
            recentOrder.add(pageNumber);

        return entry;
    }

    /**
     * Retrieves the cache entry for the specified page number and sets it as the most recent entry.
     * 
     * @param pageNumber The page number to retrieve
     * 
     * @return An entry for the specified page number, or null if no such entry exists
     */
    public final CacheEntry touch(final int pageNumber)
    {
        // Remove-and-add moves the page to the end of the LinkedHashSet; a locked or missing page
        // is left out of the order.
        if (recentOrder.remove(pageNumber))
        {
            // Position as most recent
            recentOrder.add(pageNumber);
        }

        // Returns null for unknown pages, and getOrCreate relies on that.
        return entries.get(pageNumber);
    }

    /**
     * Locks a page number, preventing it from being purged.
     * 
     * @param pageNumber
     *            The page number to lock
     */
    public final void lock(final int pageNumber)
    {
        if (DebugConfig.BUILD_DEBUG)
            Log.d("PageCache", "Locking entry for page " + pageNumber);
        
        // Taken out of recentOrder so the purge loop cannot select it, while its entry stays in
        // the cache.
        recentOrder.remove(pageNumber);
        locked.add(pageNumber);
    }

    /**
     * Unlocks a page number, allowing it to be discarded if purging is needed.
     * The page, if present in the cache, is promoted to most recent.
     * 
     * @param pageNumber The page number to unlock
     */
    public final void unlock(final int pageNumber)
    {
        if (DebugConfig.BUILD_DEBUG)
            Log.d("PageCache", "Unlocking entry for page " + pageNumber);

        locked.remove(pageNumber);
        // Only pages that still have an entry re-enter the LRU order, so recentOrder never names a
        // missing entry.
        if (entries.get(pageNumber) != null)
            recentOrder.add(pageNumber);
    }

    /**
     * Inserts an entry for the specified page. If another entry already exists, its value is replaced.
     * 
     * @param pageNumber The page number that identifies the entry
     * @param contents The page contents that are part of the entry
     */
    public final void putContents(final PageNumber pageNumber, final PageContents contents)
    {
        if (DebugConfig.BUILD_DEBUG)
            Log.v("PageCache", "Setting page contents of " + pageNumber + " to " + contents);
        
        // Subpages share one cache entry for their page, and a subpage with older contents lowers
        // the entry's timestamp.
        CacheEntry entry = getOrCreate(pageNumber.getPage(), contents.created);
        entry.contents.put(pageNumber.getSubpage(), contents);
    }

    /**
     * Inserts an entry for the specified page. If another entry already exists, its value is replaced.
     * 
     * @param pageNumber The page number that identifies the entry
     * @param map The page MAP that is part of the entry
     */
    public final void putMap(final PageNumber pageNumber, final PageMap map)
    {
        if (DebugConfig.BUILD_DEBUG)
            Log.v("PageCache", "Setting page map of " + pageNumber + " to " + map);

        CacheEntry entry = getOrCreate(pageNumber.getPage(), map.created);
        entry.maps.put(pageNumber.getSubpage(), map);
    }

    /**
     * Retrieves the cache entry for the specified page number, leaving the order of access as it
     * is.
     *
     * @param pageNumber The page number to retrieve
     *
     * @return An entry for the specified page number, or null if no such entry exists
     */
    public final CacheEntry getEntry(final int pageNumber)
    {
        return entries.get(pageNumber);
    }
}
