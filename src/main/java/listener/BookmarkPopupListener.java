/*
 * Rebuilds the quick bookmark popup on each click and shows it. The activity's bookmark store
 * supplies the current channel's bookmarks, listed first, then one entry per other channel in the
 * store. With no store, the click does nothing.
 */
package listener;

import android.view.View;

import app.teletext.BookmarkItem;
import app.teletext.BookmarkListAdapter;
import app.teletext.PageInfo;
import app.teletext.page.ChannelInfo;
import it.selvitia.tt.TeletextActivityMain;
import it.selvitia.tt.TeletextMenuController;
import it.selvitia.tt.bookmarks.Bookmark;

/**
 * Click on the toolbar's page area: opens the quick bookmark popup with the bookmarks of
 * the current channel, followed by the other channels that have bookmarks.
 */
public final class BookmarkPopupListener implements View.OnClickListener {

    public final TeletextMenuController controller;
    public final TeletextActivityMain activity;

    public BookmarkPopupListener(TeletextMenuController controller, TeletextActivityMain activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PageInfo store = activity.bookmarkStore;
        if (store == null) {
            return;
        }
        ChannelInfo current = (ChannelInfo) activity.viewModel.channelLive.getValue();
        BookmarkListAdapter adapter = controller.popupAdapter;
        // Notifications stay off while clearing and adding, so the list is redrawn once, at
        // notifyDataSetChanged below.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        for (Bookmark bookmark : store.forChannel(current)) {
            adapter.add(new BookmarkItem(bookmark));
        }
        // Other channels appear in the key set's iteration order.
        for (ChannelInfo channel : store.channels.keySet()) {
            // The current channel is skipped, since its bookmarks were listed one by one above.
            if (!channel.equals(current)) {
                adapter.add(new BookmarkItem(channel));
            }
        }
        adapter.notifyDataSetChanged();
        controller.popupMenu.show();
    }
}
