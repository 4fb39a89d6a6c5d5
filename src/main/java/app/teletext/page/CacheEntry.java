package app.teletext.page;

import android.util.SparseArray;

/**
 * A cache entry holding all subpages for a single page.
 */
public final class CacheEntry
{
    /**
     * Both arrays are keyed by subpage number; a subpage may have contents without a map or the
     * other way round.
     */
    public final SparseArray<PageContents> contents = new SparseArray<>();

    public final SparseArray<PageMap> maps = new SparseArray<>();

    /**
     * Holds the oldest creation time seen for the page, and expire compares against it.
     */
    public long timestamp;
}
