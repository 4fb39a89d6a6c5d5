/*
 * Adapter over ListItem rows, each a ChannelInfo header or a Bookmark. From each row it derives a
 * stable id, a view type and whether to draw a separator after it. It binds the header's name or
 * the bookmark's page and label, and returns flags that the SelectionAdapter base uses for clicks
 * and selection. Highlighting follows the base's selectedItems, but only while its action mode is
 * active.
 */
package app.bookmarks.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import app.selection.ItemViewHolder;
import app.selection.SelectionAdapter;
import app.teletext.page.ChannelInfo;
import it.selvitia.tt.R;
import it.selvitia.tt.bookmarks.Bookmark;

/**
 * The adapter of the bookmark list: a header row per channel followed by its bookmarks. Bookmarks
 * are picked with a click and, unless the list picks a shortcut or widget bookmark, selected with
 * a long click.
 */
public final class BookmarkAdapter extends SelectionAdapter {

    /**
     * When true, bookmarks can only be clicked, never long-clicked or selected.
     */
    public final boolean isShortcut;

    public BookmarkAdapter(Context context, boolean isShortcut) {
        super(context, R.color.list_selection);
        this.isShortcut = isShortcut;
    }

    @Override
    public long getItemId(int position) {
        Object item = ((ListItem) getItem(position)).item;
        if (item instanceof Bookmark) {
            Bookmark bookmark = (Bookmark) item;
            // The page takes the low 16 bits: channel 3, page 100 gives (3 << 16) | 100 = 196708.
            return ((long) bookmark.channel.channelNumber << 16) | bookmark.page;
        }
        // Bit 40 marks a header, so its id cannot match a bookmark id while channel numbers stay
        // below 2^24.
        return (1L << 40) | ((ChannelInfo) item).channelNumber;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource itself is the view type, so createViewHolder can inflate it
        // directly.
        return ((ListItem) getItem(position)).item instanceof Bookmark ? R.layout.row_bookmarkprogramme
                : R.layout.row_bookmarkchannel;
    }

    @Override
    public boolean shouldDecorate(int position) {
        return ((ListItem) getItem(position)).separatorAfter;
    }

    @Override
    public int computeFlags(ItemViewHolder holder, int position) {
        Holder rowHolder = (Holder) holder;
        Object item = ((ListItem) getItem(position)).item;
        if (!(item instanceof Bookmark)) {
            rowHolder.titleView.setText(((ChannelInfo) item).name);
            // Headers return no flags, so they cannot be clicked or selected.
            return 0;
        }
        Bookmark bookmark = (Bookmark) item;
        rowHolder.pageView.setText(Integer.toString(bookmark.page));
        rowHolder.titleView.setText(bookmark.label);
        // Selection is shown only in action mode, so leftover selectedItems do not highlight rows.
        boolean isSelected = isActionModeActive() && selectedItems.contains(position);
        rowHolder.itemView.setActivated(isSelected);
        // The background is cleared explicitly because recycled views may still carry an earlier
        // highlight.
        rowHolder.itemView.setBackground(isSelected ? backgroundColor : null);
        return isShortcut ? CLICKABLE : CLICKABLE | LONGCLICKABLE | SELECTABLE;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(viewType, parent, false));
    }

    /** The views of a row: the page number (bookmarks) and the label or channel name. */
    public static final class Holder extends ItemViewHolder {
        public final TextView pageView;
        public final TextView titleView;

        public Holder(View itemView) {
            super(itemView);
            // Header rows use only titleView, so pageView may be null when the header layout lacks
            // that id.
            pageView = itemView.findViewById(R.id.bookmark_text);
            titleView = itemView.findViewById(R.id.programmetitle_text);
        }
    }
}
