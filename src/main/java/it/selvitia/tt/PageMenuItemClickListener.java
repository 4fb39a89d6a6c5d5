/*
 * Handles a tap on a bookmark entry in the popup menu by fetching the bookmark, closing the popup
 * and opening subpage 1 of the bookmarked page. When the bookmark names a channel it switches to
 * that channel first, otherwise it stays on the current channel.
 */
package it.selvitia.tt;

import android.view.View;
import android.widget.AdapterView;

import app.teletext.page.ChannelInfo;
import app.teletext.page.PageNumber;
import app.teletext.BookmarkItem;

public final class PageMenuItemClickListener implements AdapterView.OnItemClickListener {
    public final TeletextMenuController menu;
    public final TeletextActivityMain activity;

    public PageMenuItemClickListener(TeletextMenuController menu, TeletextActivityMain activity) {
        this.menu = menu;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is looked up by the row id, not by the adapter position.
        BookmarkItem bookmarkItem = (BookmarkItem) this.menu.popupAdapter.getItem((int) id);
        this.menu.popupMenu.dismiss();
        ChannelInfo channelInfo = bookmarkItem.channel;
        int number = bookmarkItem.pageNumber;
        if (channelInfo != null) {
            PageNumber pageNumber = new PageNumber(number, 1);
            this.activity.setChannel(channelInfo.channelNumber, pageNumber);
        } else {
            this.activity.showInterstitialThen(new PageNumber(number, 1), TeletextActivityMain.GoSource.BUTTON);
        }
    }
}
