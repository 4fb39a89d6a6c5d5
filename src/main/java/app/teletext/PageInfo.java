package app.teletext;

import app.teletext.page.ChannelInfo;
import it.selvitia.tt.bookmarks.Bookmark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * The bookmark store: the bookmarks grouped by channel, each group sorted by page.
 */
public final class PageInfo {

    /** Number of bookmarks in the store. */
    public int count;

    /** Channel -> its bookmarks, sorted. */
    public final TreeMap<ChannelInfo, ArrayList<Bookmark>> channels = new TreeMap<>();

    /** Adds the bookmark unless the store holds one for the same channel and page. */
    public void add(Bookmark bookmark) {
        // TreeMap without a comparator: ChannelInfo must be Comparable, which also sets the
        // channel order.
        ArrayList<Bookmark> list = channels.get(bookmark.channel);
        if (list == null)
            channels.put(bookmark.channel, list = new ArrayList<>());
        // Duplicates are found with Bookmark.equals, so count grows only for new bookmarks.
        if (list.contains(bookmark))
            return;
        list.add(bookmark);
        // Sorting after each add keeps every list in Bookmark order.
        Collections.sort(list);
        count++;
    }

    /** Removes the bookmark of the same channel and page, and the channel once it has none left. */
    public void remove(Bookmark bookmark) {
        ArrayList<Bookmark> list = channels.get(bookmark.channel);
        if (list == null || !list.remove(bookmark))
            return;
        if (list.isEmpty())
            channels.remove(bookmark.channel);
        count--;
    }

    /** The bookmarks of the channel, sorted by page; empty if it has none. */
    public List<Bookmark> forChannel(ChannelInfo channel) {
        ArrayList<Bookmark> list = channels.get(channel);
        // A stored list is returned itself, not a copy; the empty one is new and not stored.
        return list != null ? list : new ArrayList<Bookmark>();
    }
}
