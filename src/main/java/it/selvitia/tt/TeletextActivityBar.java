/*
 * Binds the activity's toolbar views and options menu to the teletext actions and keeps their
 * state in step with the page being shown. Each action is wrapped in an ActionButton. An
 * ActionButton uses the toolbar ImageButton when it is present and not GONE, and otherwise falls
 * back to the menu item with the same id. Clicks from either reach activity.onActionSelected with
 * that id. updateMenuState reads the activity's channel, page contents, page text, installed apps
 * and speech status, then enables, shows or relabels the actions. The info area anchors a
 * ListPopupWindow filled by PageMenuAdapter with PageMenuEntry rows, and updateMapStatus swaps the
 * map icon and its progress spinner.
 */
package it.selvitia.tt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;

import action.ButtonClickListener;
import action.PageLoader;
import device.DeviceUtils;
import it.selvitia.tt.bookmarks.Bookmark;
import it.selvitia.tt.teletext.TeletextChannel;
import it.selvitia.tt2.R;
import it.selvitia.util.Speech;
import listener.ClickListener;
import model.ContentsState;
import registry.ChannelRegistry;
import viewutil.ViewHelper;

/**
 * Controller for the Teletext activity bar/toolbar. Actions are shown either as toolbar buttons or as menu items.
 */
public final class TeletextActivityBar {

    /**
     * Input to updateMapStatus; each value selects one visibility combination for the map spinner
     * and map icon.
     */
    public enum MapStatus {
        MAP_LOADING,
        MAP_LOADED,
        MAP_NOT_AVAILABLE
    }

    public final TeletextActivityMain activity;

    // standard menu and items
    public final Menu menu;

    // page/info section
    public final TextView pageNumber;
    public final View pageNumberArea;
    public final View infoArea;
    public final ImageView infoDropdown;
    public final TextView title;
    public final ImageView mapIcon;
    public final ProgressBar mapProgress;
    public final PageMenuAdapter pageAdapter;
    public final ListPopupWindow popupWindow;
    public final ActionButton speechButton;
    public final ActionButton addBookmarkButton;
    public final ActionButton addHomeScreenButton;
    public final ActionButton refreshButton;
    public final ActionButton shareButton;
    public final ActionButton shareTextButton;
    public final ActionButton translateGoogleButton;
    public final ActionButton translateMicrosoftButton;
    public final ActionButton zoomButton;
    public final ActionButton openSiteButton;
    public final ImageButton drawerMenuButton;

    public boolean dirty;

    /**
     * Needs the activity layout and the menu to be ready: abView is dereferenced without a null
     * check, and each ActionButton decides here, once, whether it drives the toolbar button or the
     * menu item.
     */
    public TeletextActivityBar(TeletextActivityMain activity, final Menu menu) {
        this.activity = activity;
        this.menu = menu;

        // get the contextual toolbar menu bar
        View abView = activity.findViewById(R.id.action_bar);
        title = abView.findViewById(R.id.ab_title);

        // set the page section
        pageNumber = abView.findViewById(R.id.page_number);
        pageNumberArea = abView.findViewById(R.id.page_number_area);
        mapProgress = abView.findViewById(R.id.progress_map);
        mapIcon = abView.findViewById(R.id.icon_map);
        infoArea = abView.findViewById(R.id.ab_info);
        infoDropdown = abView.findViewById(R.id.ab_info_dropdown);
        // On smaller screens the page number gets a fixed width: the measured width of "000.00"
        // plus both paddings plus 2 pixels, so the field does not resize as the digits change.
        if (!DeviceUtils.isLargeScreen(activity)) {
            pageNumber.setWidth((int) (pageNumber.getPaint().measureText("000.00") + pageNumber.getPaddingLeft() + pageNumber.getPaddingRight() + 2));
        }

        // actions button
        speechButton = new ActionButton(R.id.speech, R.string.speech);
        // These two are kept in no field, but constructing them still wires the toolbar button's
        // listeners or sets the menu item's visibility, so channel and bookmarks clicks still
        // reach onActionSelected.
        new ActionButton(R.id.channel, R.string.channel);
        new ActionButton(R.id.bookmarks, R.string.bookmarks);
        addBookmarkButton = new ActionButton(R.id.add_bookmark, R.string.add_bookmark);
        addHomeScreenButton = new ActionButton(R.id.add_home_screen, R.string.add_to_home_screen);
        refreshButton = new ActionButton(R.id.refresh, R.string.refresh);
        shareButton = new ActionButton(R.id.share, R.string.share);
        shareTextButton = new ActionButton(R.id.share_text, R.string.share_text);
        translateGoogleButton = new ActionButton(R.id.translate_google, R.string.translate_google);
        translateMicrosoftButton = new ActionButton(R.id.translate_microsoft, R.string.translate_microsoft);
        zoomButton = new ActionButton(R.id.zoom, R.string.zoom);
        openSiteButton = new ActionButton(R.id.open_site, R.string.open_site);


        // "drawer_menu" button in toolbar
        drawerMenuButton = activity.findViewById(R.id.drawer_menu);
        drawerMenuButton.setOnClickListener(new ButtonClickListener(activity, 0));

        // pages menu
        pageAdapter = new PageMenuAdapter();
        popupWindow = new ListPopupWindow(activity);

        // The popup drops down under the info area.
        popupWindow.mDropDownAnchorView = infoArea;
        popupWindow.g = (int) (200 * DeviceUtils.getDisplayMetrics(activity).density);

        // Modal and focusable, so the popup takes focus while it is open.
        popupWindow.mModal = true;
        popupWindow.mPopup.setFocusable(true);
        popupWindow.setAdapter(pageAdapter);
        popupWindow.r = new PopupDismissListener(this, activity);

        // add listener to the area of the channel number
        infoArea.setOnClickListener(new ClickListener(this, 1, activity));

        // hide the zoom button on desktop devices
        if (DeviceUtils.isDesktop(activity)) {
            View zoomView = activity.findViewById(R.id.zoom);
            if (zoomView != null) {
                zoomView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every view is null-checked before use, so this is harmless when a map view is not in the
     * layout.
     */
    public final void updateMapStatus(final MapStatus status) {
        switch (status) {
            case MAP_LOADING:
                if (mapProgress != null) {
                    mapProgress.setVisibility(View.VISIBLE);
                }
                if (mapIcon != null) {
                    mapIcon.setVisibility(View.INVISIBLE);
                }
                break;
            case MAP_LOADED:
                if (mapProgress != null) {
                    mapProgress.setVisibility(View.INVISIBLE);
                }
                if (mapIcon != null) {
                    mapIcon.setVisibility(View.VISIBLE);
                }
                break;
            // Only this case also invalidates the info area, forcing it to redraw after both map
            // views are hidden.
            case MAP_NOT_AVAILABLE:
                if (mapProgress != null) {
                    mapProgress.setVisibility(View.INVISIBLE);
                }
                if (mapIcon != null) {
                    mapIcon.setVisibility(View.INVISIBLE);
                }
                if (infoArea != null) {
                    infoArea.invalidate();
                }
                break;
        }
    }

    /**
     * Row of the pages popup. A bookmark row has channel null and takes page and title from the
     * bookmark; a channel row takes its page from the channel's page address and has an empty
     * title.
     */
    public static final class PageMenuEntry {

        public final int page;
        public final String title;
        public final TeletextChannel channel;

        public PageMenuEntry(Bookmark bookmark) {
            this.page = bookmark.page;
            this.title = bookmark.title;
            this.channel = null;
        }


        @Override
        public String toString() {
            // For example, page 100 with title "News" gives "100 - News"; a channel row, whose
            // title is empty, gives "100 - ".
            return this.page + " - " + this.title;
        }

        public PageMenuEntry(TeletextChannel channel) {
            this.page = channel.getPageAddress().getPage();
            this.title = "";
            this.channel = channel;
        }
    }

    public static final class PageMenuViewHolder {

        public TextView pageNumber;
        public TextView title;
    }

    /**
     * The base constructor's layout and text id serve ArrayAdapter's own default view; getView
     * below replaces it with one of three layouts chosen by row type.
     */
    public final class PageMenuAdapter extends ArrayAdapter<PageMenuEntry> {

        public final LayoutInflater inflater;

        public PageMenuAdapter() {
            super(TeletextActivityBar.this.activity, R.layout.page_popup_menu_item1, R.id.menu_page);
            this.inflater = LayoutInflater.from(TeletextActivityBar.this.activity);
        }

        @Override
        public int getViewTypeCount() {
            return 3; // a) bookmark, b) bookmark with title/description, c) top channel favorite
        }

        /**
         * Example: a channel entry gives 2, a bookmark with title "" gives 0, a bookmark titled
         * "Sport" gives 1. The value must stay below getViewTypeCount.
         */
        @Override
        public int getItemViewType(int position) {
            PageMenuEntry entry = getItem(position);
            //noinspection ConstantConditions
            if (entry.channel != null)
                return 2;
            return entry.title.length() == 0 ? 0 : 1;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public View getView(int position, View view, ViewGroup parent) {

            PageMenuViewHolder holder;
            // A recycled view is reused as it is, since the list hands back only views of the same
            // type, so its layout and holder already match the row.
            if (view == null) {
                int type = getItemViewType(position);
                int layoutId;
                switch (type) {
                    case 0:
                        layoutId = R.layout.page_popup_menu_item1;
                        break;
                    case 1:
                        layoutId = R.layout.page_popup_menu_item2;
                        break;
                    default:
                        layoutId = R.layout.page_popup_menu_item_channel;
                        break;
                }
                view = this.inflater.inflate(layoutId, null);
                holder = new PageMenuViewHolder();
                holder.pageNumber = view.findViewById(R.id.menu_page);
                // This may be null when the chosen layout has no menu_title view, which is why the
                // bookmark branch checks it.
                holder.title = view.findViewById(R.id.menu_title);
                view.setTag(holder);

            } else {
                holder = (PageMenuViewHolder)view.getTag();
            }

            PageMenuEntry menuEntry = getItem(position);
            //noinspection ConstantConditions
                if (menuEntry.channel == null) {
                holder.pageNumber.setText(Integer.toString(menuEntry.page));
                if (holder.title != null) {
                    holder.title.setText(menuEntry.title);
                }

            } else {
                // Channel rows set only the title view, to the channel's display name;
                // holder.title is used without a null check, so the channel layout must contain
                // menu_title.
                holder.title.setText(menuEntry.channel.getDisplayName());
            }

            return view;
        }
    }

    /**
     * Presents one action either as a toolbar ImageButton or as a menu item, never both when both
     * exist. titleRes is the label used by the long-press toast and can be changed later, as
     * updateMenuState does for speech.
     */
    public final class ActionButton implements View.OnClickListener, View.OnLongClickListener {

        public final int viewId;
        public final MenuItem menuItem;
        public final ImageButton button;
        public int titleRes;

        public ActionButton(int id, int titleRes) {
            viewId = id;
            this.titleRes = titleRes;

            // get the button
            ImageButton button = activity.findViewById(id);
            // A button declared GONE in the layout counts as absent, so the action falls back to
            // the menu.
            this.button = button != null && button.getVisibility() != View.GONE ? button : null;

            // get the item
            this.menuItem = menu.findItem(id);
            if (this.menuItem != null) {
                // The menu item is shown only when there is no usable button; with neither, the
                // action has no presence and every setter below does nothing.
                this.menuItem.setVisible(this.button == null);
            }
            if (this.button != null) {
                this.button.setOnClickListener(this);
                this.button.setOnLongClickListener(this);
            }
        }

        /**
         * Shows titleRes as a short toast placed near the pressed button, with placement depending
         * on screen size and layout direction.
         */
        @Override
        @SuppressLint("RtlHardcoded")
        public final boolean onLongClick(View v) {

            int[] itemLocation = new int[2];
            Rect appRect = new Rect();

            // get item location on screen and the application visible rect
            v.getLocationOnScreen(itemLocation);
            v.getWindowVisibleDisplayFrame(appRect);

            // create the message
            Context context = v.getContext();
            int width = v.getWidth();
            int height = v.getHeight();
            String message = v.getContext().getResources().getString(titleRes);
            Toast msg = Toast.makeText(context, message, Toast.LENGTH_SHORT);

            // Example: a 48 by 48 button at screen position (100, 50) puts the toast's top left
            // corner at (148, 26), right of the button and raised by half its height.
            if (DeviceUtils.isLargeScreen(context)) {
                // place the toast beside the item
                msg.setGravity(Gravity.TOP | Gravity.LEFT, itemLocation[0] + width, itemLocation[1] - height / 2);

            } else {
                // horizontal position of the item center, measured from the end side of the screen
                int y = itemLocation[1] + height / 2;
                int x = itemLocation[0] + width / 2;
                if (ViewHelper.LayoutDirectionHelper.getLayoutDirection(v) == View.LAYOUT_DIRECTION_LTR)
                    x = context.getResources().getDisplayMetrics().widthPixels - x;
                // The toast is only placed next to the button when the button's vertical centre
                // lies within the visible frame's height.
                if (y < appRect.height()) {
                    // item inside the visible frame: place the toast at the top, aligned with the item
                    msg.setGravity(Gravity.TOP | Gravity.END, x, height);
                } else {
                    // otherwise place it centered at the bottom
                    msg.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
                }
            }

            msg.show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        @Override
        public final void onClick(View view) {
            activity.onActionSelected(this.viewId);
        }

        /**
         * Toggles the toolbar button between VISIBLE and GONE, or the menu item's visibility when
         * there is no button.
         */
        public final void setVisibleState(boolean visible) {
            if (button != null) {
                button.setVisibility(visible ? View.VISIBLE : View.GONE);
            } else if (menuItem != null) {
                menuItem.setVisible(visible);
            }
        }

        /**
         * Despite the parameter name this sets enabled state; a disabled toolbar button is also
         * dimmed to one third opacity.
         */
        public final void setEnabledState(boolean visible) {
            if (button != null) {
                if (visible) {
                    button.setEnabled(true);
                    button.setAlpha(1f);
                } else {
                    button.setEnabled(false);
                    button.setAlpha(0.33f);
                }
            } else if (menuItem != null) {
                menuItem.setEnabled(visible);
            }
        }
    }

    /**
     * Updates the menu state with visibility of menu items.
     */
    public final void updateMenuState() {

        boolean hasMenuItems;

        // set the visibility and state of menu items
        boolean pageContentsLoaded;

        // Page contents count as loaded only when a channel is selected, the page view reports
        // contents that are neither ERROR nor EMPTY, and the page loader holds a page.
        if (activity.model.currentChannel.getValue() != ChannelRegistry.NO_CHANNEL) {

            PageLoader pageLoader = activity.pageLoader;
            ContentsState contentsState = activity.pageView.getContents();

            pageContentsLoaded = (contentsState != null) && (contentsState != ContentsState.ERROR) && (contentsState != ContentsState.EMPTY) && pageLoader.page != null;

        } else {
            pageContentsLoaded = false;
        }

        // update addBookmarkButton based on channel page state
        addBookmarkButton.setEnabledState(activity.canAddBookmark());
        // update addHomeScreenButton based on channel page state
        addHomeScreenButton.setEnabledState(activity.model.currentChannel.getValue() != ChannelRegistry.NO_CHANNEL);
        // update shareButton based on channel page state
        shareButton.setEnabledState(pageContentsLoaded);
        // update shareTextButton based on page text
        //noinspection SimplifiableIfStatement
        if (activity.getPageText() != null) {
            shareTextButton.setEnabledState(true);
        } else {
            shareTextButton.setEnabledState(false);
        }
        // update translateGoogleButton based on installed apps and page text
        hasMenuItems = activity.installedApps.packages.containsKey("com.google.android.apps.translate");
        translateGoogleButton.setVisibleState(hasMenuItems);
        translateGoogleButton.setEnabledState(activity.getPageText() != null);
        // update translateMicrosoftButton based on installed apps and page text
        hasMenuItems = activity.installedApps.packages.containsKey("com.microsoft.translator");
        translateMicrosoftButton.setVisibleState(hasMenuItems);
        translateMicrosoftButton.setEnabledState(activity.getPageText() != null);
        // update speechButton based on page text
        speechButton.setEnabledState(activity.getPageText() != null);
        // update speechButton based on speech state
        Speech.SpeechStatus currSpeechStatus = activity.model.speech.status;
        // Both INITIALIZING and SPEAKING count as speaking, so the button offers stop until speech
        // has actually ended.
        boolean isSpeaking = currSpeechStatus == Speech.SpeechStatus.INITIALIZING || currSpeechStatus == Speech.SpeechStatus.SPEAKING;
        if (isSpeaking) {
            if (speechButton.button != null) {
                speechButton.button.setImageResource(R.drawable.baseline_volume_off_24);
            } else if (speechButton.menuItem != null) {
                speechButton.menuItem.setIcon(R.drawable.baseline_volume_off_24);
            }
            // Changing titleRes also changes what the long-press toast shows; the menu title is
            // changed only when the action is shown as a menu item.
            speechButton.titleRes = R.string.speech_stop;
            if ((speechButton.button == null) && (speechButton.menuItem != null)) {
                speechButton.menuItem.setTitle(R.string.speech_stop);
            }
        } else {
            if (speechButton.button != null) {
                speechButton.button.setImageResource(R.drawable.baseline_volume_up_24);
            } else if (speechButton.menuItem != null) {
                speechButton.menuItem.setIcon(R.drawable.baseline_volume_up_24);
            }
            speechButton.titleRes = R.string.speech;
            if ((speechButton.button == null) && (speechButton.menuItem != null)) {
                speechButton.menuItem.setTitle(R.string.speech);
            }
        }
        // update refreshButton based on channel page state
        refreshButton.setEnabledState(activity.isPageLoaded());
        // update zoomButton based on channel page state
        zoomButton.setEnabledState(activity.isPageLoaded());
        // update openSiteButton based on channel page state
        openSiteButton.setEnabledState(activity.isPageLoaded());
        // update infoArea based on info count
        boolean infoLoaded = activity.pageInfo != null && activity.pageInfo.count > 0;
        if (infoLoaded) {
            infoArea.setClickable(true);
            infoDropdown.setVisibility(View.VISIBLE);
        } else {
            infoArea.setClickable(false);
            infoDropdown.setVisibility(View.INVISIBLE);
        }

    }
}
