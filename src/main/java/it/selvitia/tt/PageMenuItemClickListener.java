package it.selvitia.tt;

import android.view.View;
import android.widget.AdapterView;

import app.teletext.page.ChannelInfo;
import app.teletext.page.PageNumber;
import app.teletext.BookmarkItem;

public final class PageMenuItemClickListener implements AdapterView.OnItemClickListener {
    public final TeletextMenuController menu;
    public final TeletextActivityMain activity;

    public PageMenuItemClickListener(TeletextMenuController teletextMenuController, TeletextActivityMain teletextActivityMain) {
        this.menu = teletextMenuController;
        this.activity = teletextActivityMain;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TeletextMenuController teletextMenuController = this.menu;
        // The list row id, not the position, is used to look up the bookmark.
        BookmarkItem bookmarkItem = (BookmarkItem) teletextMenuController.popupAdapter.getItem((int) id);
        teletextMenuController.popupMenu.dismiss();
        ChannelInfo channelInfo = bookmarkItem.channel;
        TeletextActivityMain teletextActivityMain = this.activity;
        int number = bookmarkItem.pageNumber;
        // A bookmark linked to a channel switches channel first and opens the page there;
        // otherwise the page opens on the current channel, always at subpage 1.
        if (channelInfo != null) {
            PageNumber pageNumber = new PageNumber(number, 1);
            teletextActivityMain.setChannel(channelInfo.channelNumber, pageNumber);
        } else {
            teletextActivityMain.showInterstitialThen(new PageNumber(number, 1), TeletextActivityMain.GoSource.BUTTON);
        }
    }
}
