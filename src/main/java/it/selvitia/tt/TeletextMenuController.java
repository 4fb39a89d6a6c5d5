/*
 * Owns the custom toolbar: it finds the status, page-number and progress views, creates the
 * toolbar buttons, and builds a bookmark popup anchored on the menu anchor. Callers such as the
 * map observer use setMapStatus to switch the spinner and refreshMenuItems to recompute which
 * buttons are enabled or visible from the current channel, page contents, copyable text, installed
 * translator apps, speech status and bookmark count. The constructor must run after the activity
 * layout is set, since it finds every view there.
 */
package it.selvitia.tt;

import listener.BookmarkPopupListener;

import app.teletext.BookmarkListAdapter;
import app.teletext.ToolbarButton;

import app.teletext.page.PageContents;

import app.teletext.providers.TxtVideoFetcher;

import ads.ActivityClickListener;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import it.selvitia.util.Speech;

import java.util.HashMap;

import display.DisplayUtils;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * Controller for the teletext menu.
 */
public final class TeletextMenuController {

    /**
     * LOADING shows the progress bar, LOADED shows the icon, NOT_AVAILABLE hides both.
     */
    public enum MapStatus {
        MAP_LOADING,
        MAP_LOADED,
        MAP_NOT_AVAILABLE
    }

    public final TeletextActivityMain activity;
    public final TextView titleText, pageNumberText;
    public final ProgressBar progressBar;
    public final ImageView progressIcon;
    public final View anchorView;
    public final ImageView indicatorIcon;
    public final Menu menu;
    public final ImageButton drawerButton;
    public final ToolbarButton speechItem;
    public final ToolbarButton addBookmarkItem;
    public final ToolbarButton addHomeScreenItem;
    public final ToolbarButton refreshItem;
    public final ToolbarButton shareItem;
    public final ToolbarButton shareTextItem;
    public final ToolbarButton googleTranslateItem;
    public final ToolbarButton microsoftTranslateItem;
    public final ToolbarButton zoomItem;
    public final ToolbarButton openSiteItem;
    public final ListPopupWindow popupMenu;
    public final BookmarkListAdapter popupAdapter;
    public final View progressContainer;
    public boolean isUpdating;

    /**
     * Create a new teletext menu controller.
     *
     * @param activity  the activity
     * @param menu      the view menu
     */
    public TeletextMenuController(@NonNull TeletextActivityMain activity, @NonNull Menu menu) {
        this.activity = activity;
        this.menu = menu;

        // The custom toolbar layout
        View menuLayout = activity.findViewById(R.id.teletext_menu_layout);
        // These ids are looked up inside the toolbar layout, while the drawer and zoom buttons are
        // found on the whole activity.
        titleText = menuLayout.findViewById(R.id.status_text);
        pageNumberText = menuLayout.findViewById(R.id.value_text);
        progressContainer = menuLayout.findViewById(R.id.progress_container);
        progressBar = menuLayout.findViewById(R.id.progress_bar);
        progressIcon = menuLayout.findViewById(R.id.progress_icon);
        anchorView = menuLayout.findViewById(R.id.menu_anchor);
        indicatorIcon = menuLayout.findViewById(R.id.indicator_icon);

        if (!DisplayUtils.isLargeScreen(activity)) {
            // fix the width so that it fits a page number
            final String fixedSizeForTeletextPage = "000.00";
            final float len = pageNumberText.getPaint().measureText(fixedSizeForTeletextPage);
            // Width is the measured sample width plus both paddings plus 2 px, truncated: 60.4 px
            // of text with 8 px padding each side gives 78.
            final int width = (int) (len + pageNumberText.getPaddingLeft() + pageNumberText.getPaddingRight() + 2);
            pageNumberText.setWidth(width);
        }

        // Each ToolbarButton receives this controller and its ids; the channel and bookmarks
        // buttons keep no reference, so nothing in this class updates them later.
        speechItem = new ToolbarButton(this, R.id.speech, R.string.speech);
        new ToolbarButton(this, R.id.channel, R.string.channel);
        new ToolbarButton(this, R.id.bookmarks, R.string.bookmarks);
        addBookmarkItem = new ToolbarButton(this, R.id.add_bookmark, R.string.add_bookmark);
        addHomeScreenItem = new ToolbarButton(this, R.id.add_home_screen, R.string.add_to_home_screen);
        refreshItem = new ToolbarButton(this, R.id.refresh, R.string.refresh);
        shareItem = new ToolbarButton(this, R.id.share, R.string.share);
        shareTextItem = new ToolbarButton(this, R.id.share_text, R.string.share_text);
        googleTranslateItem = new ToolbarButton(this, R.id.translate_google, R.string.translate_google);
        microsoftTranslateItem = new ToolbarButton(this, R.id.translate_microsoft, R.string.translate_microsoft);
        zoomItem = new ToolbarButton(this, R.id.zoom, R.string.zoom);
        openSiteItem = new ToolbarButton(this, R.id.open_site, R.string.open_site);

        // Drawer button
        drawerButton = activity.findViewById(R.id.toolbar_close_button);
        // The drawer button is routed through the activity listener with action code 1.
        drawerButton.setOnClickListener(new ActivityClickListener(activity, 1));

        popupAdapter = new BookmarkListAdapter(this);

        popupMenu = new ListPopupWindow(activity);
        popupMenu.setAnchorView(anchorView);
        // The popup is 200 dp wide: at density 2.0 that is 400 px, truncated to int.
        int width = (int) (200 * DisplayUtils.getDisplayMetrics(activity).density);
        popupMenu.setWidth(width);
        // A modal popup takes input focus while it is shown.
        popupMenu.setModal(true);
        popupMenu.setAdapter(popupAdapter);
        // Item clicks and the anchor's click both go to listeners given this controller and the
        // activity.
        popupMenu.setOnItemClickListener(new PageMenuItemClickListener(this, activity));
        // The anchor opens the popup; it is clickable only when the bookmark store has areas.
        anchorView.setOnClickListener(new BookmarkPopupListener(this, activity));

        // On a television the zoom button is hidden; the null check covers layouts without it.
        if (DisplayUtils.isTelevision(activity)) {
            View zoomButton = activity.findViewById(R.id.zoom);
            if (zoomButton != null)
                zoomButton.setVisibility(View.GONE);
        }
    }

    /**
     * Set the spinner status
     */
    public void setMapStatus(MapStatus status) {
        // The views are null-checked, so a layout without the progress bar, icon or anchor is
        // tolerated; a null status makes the switch throw NullPointerException.
        switch (status) {
            case MAP_LOADING:
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
                if (progressIcon!= null)
                    progressIcon.setVisibility(View.INVISIBLE);
                break;
            case MAP_LOADED:
                if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);
                if (progressIcon!= null)
                    progressIcon.setVisibility(View.VISIBLE);
                break;
            case MAP_NOT_AVAILABLE:
                if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);
                if (progressIcon!= null)
                    progressIcon.setVisibility(View.INVISIBLE);
                // Only the not-available state redraws the anchor.
                if (anchorView!= null) {
                    anchorView.invalidate();
                }
                break;
        }
    }

    /**
     * Set the status of the toolbar menu items from the status
     */
    public void refreshMenuItems() {
        // Add-bookmark and add-to-home-screen buttons
        boolean addBookmarkEnabled = activity.canBookmarkCurrentPage();
        // The add-bookmark button is enabled while the current page is not bookmarked yet (see
        // canBookmarkCurrentPage).
        addBookmarkItem.setEnabledState(addBookmarkEnabled);
        // Add-to-home-screen and sharing are turned off on the TXT video channel; the comparison is by
        // reference.
        boolean addHomeScreenEnabled = activity.viewModel.channelLive.getValue() != TxtVideoFetcher.txtVideoChannel;
        // Every item is recomputed from current activity state on each call, so calling again
        // after any change resyncs the toolbar.
        addHomeScreenItem.setEnabledState(addHomeScreenEnabled);

        // Disable sharing for the TXT channel
        boolean shareEnabled = false;
        // Sharing also needs page contents that are not null, ERROR or NOT_PRESENT, plus a
        // non-null share store; on the TXT video channel it stays false.
        if (activity.viewModel.channelLive.getValue() != TxtVideoFetcher.txtVideoChannel) {
            final PageContents contents = activity.teletextView.getContents();
            shareEnabled = contents != null && contents != PageContents.ERROR && contents != PageContents.NOT_PRESENT
                && activity.shareHelper.store != null;
        }
        shareItem.setEnabledState(shareEnabled);

        // Share as text
        boolean shareTextEnabled = (activity.getCopyableContent() != null);
        shareTextItem.setEnabledState(shareTextEnabled);

        // Google Translate
        boolean googleTranslatePresent = ((HashMap) activity.textProcessHelper.store).containsKey(
            "com.google.android.apps.translate");
        // The helper store is cast to HashMap and looked up by package name; each translate button
        // is shown only when its key is present and enabled only with copyable content.
        googleTranslateItem.setVisibleState(googleTranslatePresent);
        googleTranslateItem.setEnabledState(activity.getCopyableContent() != null);

        // Microsoft Translator
        boolean microsoftTranslatePresent = ((HashMap) activity.textProcessHelper.store).containsKey(
            "com.microsoft.translator");
        microsoftTranslateItem.setVisibleState(microsoftTranslatePresent);
        microsoftTranslateItem.setEnabledState(activity.getCopyableContent() != null);

        // Speech
        boolean speakEnabled = (activity.getCopyableContent() != null);
        speechItem.setEnabledState(speakEnabled);

        // Update speech button to start/stop playing, depending on the status
        Speech.SpeechStatus speechStatus = activity.viewModel.speech.status;
        ImageView button = speechItem.button;
        MenuItem menuItem = speechItem.menuItem;

        // INITIALIZING counts as active, so the stop icon shows before speech actually starts.
        if (speechStatus == Speech.SpeechStatus.INITIALIZING || speechStatus == Speech.SpeechStatus.SPEAKING) {
            // An icon button, when present, gets only its image; the title changes only when there
            // is no button and the menu item exists.
            if (button != null)
                button.setImageResource(R.drawable.ic_volume_off);
            else if (menuItem != null)
                menuItem.setIcon(R.drawable.ic_volume_off);

            if (button == null && menuItem != null)
                menuItem.setTitle(R.string.speech_stop);
        } else {
            if (button != null)
                button.setImageResource(R.drawable.ic_volume_up);
            else if (menuItem != null)
                menuItem.setIcon(R.drawable.ic_volume_up);

            if (button == null && menuItem != null)
                menuItem.setTitle(R.string.speech);
        }

        // Refresh and zoom buttons
        refreshItem.setEnabledState(activity.hasChannelSelected());
        // Like refresh, zoom and open-site are enabled only while the activity reports a selected
        // channel.
        zoomItem.setEnabledState(activity.hasChannelSelected());

        openSiteItem.setEnabledState(activity.hasChannelSelected());

        // A missing store counts as empty; any positive count makes the anchor clickable and shows
        // the indicator icon.
        if (activity.bookmarkStore == null || activity.bookmarkStore.count <= 0) {
            anchorView.setClickable(false);
            indicatorIcon.setVisibility(View.INVISIBLE);
        } else {
            anchorView.setClickable(true);
            indicatorIcon.setVisibility(View.VISIBLE);
        }
    }

}
