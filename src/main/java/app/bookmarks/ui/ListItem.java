package app.bookmarks.ui;

import app.teletext.page.ChannelInfo;
import it.selvitia.tt.bookmarks.Bookmark;

/**
 * A row of the bookmark list: a channel header or one of its bookmarks.
 */
public final class ListItem {

    /** The {@link ChannelInfo} of a header or the {@link Bookmark} of a bookmark row. */
    public final Object item;

    /** Whether a separator is drawn after the row (every bookmark but the last of its channel). */
    public final boolean separatorAfter;

    /**
     * Headers never have a separator after them.
     */
    public ListItem(ChannelInfo channel) {
        this.item = channel;
        this.separatorAfter = false;
    }

    public ListItem(Bookmark bookmark, boolean separatorAfter) {
        this.item = bookmark;
        this.separatorAfter = separatorAfter;
    }
}
