package app.teletext;

import it.selvitia.tt.bookmarks.Bookmark;
import app.teletext.page.ChannelInfo;

/**
 * Either a page bookmark with channel null, or a channel entry whose title is empty.
 */
public final class BookmarkItem {
    public final int pageNumber;
    public final String title;
    public final ChannelInfo channel;

    public BookmarkItem(Bookmark bookmark) {
        this.pageNumber = bookmark.page;
        this.title = bookmark.label;
        this.channel = null;
    }

    @Override
    public final String toString() {
        return this.pageNumber + " - " + this.title;
    }

    /**
     * The page number comes from the channel's default page, and the empty title marks the entry
     * as a channel row.
     */
    public BookmarkItem(ChannelInfo channel) {
        this.pageNumber = channel.getDefaultPage().getPage();
        this.title = "";
        this.channel = channel;
    }
}
