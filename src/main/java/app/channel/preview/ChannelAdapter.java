/*
 * Turns a flat list of ChannelItem rows into two kinds of rows: group headers bound to
 * ChannelActionHolder and channel rows bound to ChannelTitleHolder. getItemViewType returns a
 * layout id, and createViewHolder inflates that layout to build the matching holder. computeFlags
 * binds each row from the shared ChannelViewModel and shows or hides its controls according to
 * action mode and editMode. Channel logos go through ChannelPreviewLoader: each bind requests a
 * load, recycling releases the view, and detaching cancels every load.
 */
package app.channel.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import app.selection.CheckableViewHolder;
import app.selection.ItemViewHolder;
import app.selection.SelectionAdapter;

import app.teletext.page.ChannelInfo;
import app.teletext.page.PageKey;

import it.selvitia.tt.R;
import it.selvitia.tt.channel.ChannelCheckListener;

import it.selvitia.tt.teletext.TeletextChannel;

import display.DisplayUtils;

/**
 * Adapter for displaying a mixed list of channel group headers and channels. Other
 * capabilities provided are:
 * <ul>
 * <li>display thumbnails for channel images</li>
 * <li>check boxes for the channel visibility in action mode</li>
 * <li>showing the group header buttons according to the edit mode</li>
 * </ul>
 */
public final class ChannelAdapter extends SelectionAdapter {

    /**
     * UI events.
     */
    public enum Event {
        /** Reset group events. */
        GROUP_RESET,
        /** Toggle checkbox for group items. */
        TOGGLE_CHECKBOX,
        /** Menu must be updated. */
        UPDATE_MENU
    }

    /**
     * Tinted once here and reused for every channel row of type IMAGE_MAP_SPEECH_TEXT.
     */
    public final Drawable textChannelIcon;
    public final ChannelPreviewLoader previewLoader;
    /**
     * Flag bitmaps keyed by drawable resource id. computeFlags fills it lazily, so later binds of
     * the same flag reuse one decode.
     */
    public final SparseArray<Bitmap> bitmapCache = new SparseArray<>();
    public final ChannelViewModel viewModel;
    /**
     * Chooses between the two header layouts in action mode. With editMode on, only the drag
     * handle shows; with it off, the check-all and reset buttons can show.
     */
    public boolean editMode;

    public ChannelAdapter(Context context, ChannelViewModel viewModel) {
        super(context, R.color.list_selection);
        this.viewModel = viewModel;
        this.textChannelIcon = DisplayUtils.getTintedDrawable(context, R.drawable.ic_tv, R.color.icons);
        this.previewLoader = new ChannelPreviewLoader(context);
    }

    /**
     * Binds the row at position. It returns 0 for group headers and ACTIONMODE_HIDDEN | CLICKABLE for
     * channel rows.
     */
    @Override
    public final int computeFlags(ItemViewHolder holder, int position) {
        boolean isActionMode = isActionModeActive();
        int flags = 0;
        CheckableViewHolder checkableViewHolder = (CheckableViewHolder) holder;
        if (checkableViewHolder instanceof ChannelActionHolder) {
            ChannelActionHolder actionViewHolder = (ChannelActionHolder) checkableViewHolder;
            PageKey group = ((ChannelItem) this.getItem(position)).group;
            actionViewHolder.titleView.setText(this.context.getString(group.country.getNameId()));
            int imageResource = group.country.getFlagId();
            Bitmap flagBitmap = bitmapCache.get(imageResource);
            if (flagBitmap == null) {
                flagBitmap = BitmapFactory.decodeResource(this.context.getResources(), imageResource);
                bitmapCache.put(imageResource, flagBitmap);
            }
            actionViewHolder.flagView.setImageBitmap(flagBitmap);
            actionViewHolder.groupView.setVisibility(isActionMode ? View.VISIBLE : View.INVISIBLE);
            actionViewHolder.toggleButton.holder.view.setVisibility(isActionMode && !this.editMode ? View.VISIBLE : View.INVISIBLE);
            // Reset shows only when this group's channel list differs from the registry defaults,
            // compared by List.equals on content and order. A group missing from the defaults gets
            // null there, so it counts as changed.
            boolean touched = isActionMode && !this.editMode && !this.viewModel.channels.channelsByGroup.get(group).equals(ChannelViewModel.defaultChannels.channelsByGroup.get(group));
            actionViewHolder.resetButton.holder.view.setVisibility(touched ? View.VISIBLE : View.INVISIBLE);
            // The drag handle is visible only when action mode and edit mode are both on.
            actionViewHolder.dragHandle.setVisibility(isActionMode && this.editMode ? View.VISIBLE : View.INVISIBLE);
        } else {
            ChannelTitleHolder titleViewHolder = (ChannelTitleHolder) checkableViewHolder;
            ChannelItem item = (ChannelItem) this.getItem(position);
            ChannelInfo channel = item.channel;
            titleViewHolder.titleView.setText(channel.name);
            titleViewHolder.subtitleView.setText(channel.language.getName());
            ImageView typeIcon = titleViewHolder.typeIcon;
            if (typeIcon != null) {
                // Only this channel type gets the icon. INVISIBLE rather than GONE keeps the row's
                // layout the same either way.
                if (channel.channelType == TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT) {
                    typeIcon.setImageDrawable(textChannelIcon);
                    typeIcon.setVisibility(View.VISIBLE);
                } else {
                    typeIcon.setVisibility(View.INVISIBLE);
                }
            }
            ImageView logoView = titleViewHolder.logoView;
            // Clears any logo left on a recycled row, since loadPreview may not fill the view
            // right away.
            logoView.setImageBitmap(null);
            previewLoader.loadPreview(channel, logoView);
            titleViewHolder.spacer.setVisibility(isActionMode ? View.INVISIBLE : View.VISIBLE);
            titleViewHolder.groupView.setVisibility(isActionMode ? View.VISIBLE : View.INVISIBLE);
            if (isActionMode) {
                boolean selected = item.selected;
                // The box is checked for visible channels and unchecked for hidden ones, because
                // selected means hidden. When the row is hidden, the box is still checked and not
                // currently visible, setChecked below flips it and jumpDrawablesToCurrentState
                // shows the new state without the transition animation.
                boolean skipAnimation = selected && titleViewHolder.selectCheckBox.isChecked() && titleViewHolder.selectCheckBox.getVisibility() != View.VISIBLE;
                CheckBox checkBox = titleViewHolder.selectCheckBox;
                // Replaced on each bind so a recycled box reports to the item bound now, not the
                // previous one.
                checkBox.setOnCheckedChangeListener(new ChannelCheckListener(item, titleViewHolder));
                checkBox.setChecked(!selected);
                if (skipAnimation) {
                    checkBox.jumpDrawablesToCurrentState();
                }
            }
            // Only channel rows return these flags; header rows keep 0.
            flags = ACTIONMODE_HIDDEN | CLICKABLE;
        }
        return flags;
    }

    @Override
    public final void onItemRecycled(ItemViewHolder holder) {
        CheckableViewHolder checkedHolder = (CheckableViewHolder) holder;
        if (checkedHolder instanceof ChannelTitleHolder) {
            ChannelTitleHolder titleViewHolder = (ChannelTitleHolder) checkedHolder;
            previewLoader.releaseView(titleViewHolder.logoView);
        }
    }

    @Override
    public final boolean isSameViewType(ItemViewHolder first, ItemViewHolder second) {
        CheckableViewHolder holderA = (CheckableViewHolder)first;
        CheckableViewHolder holderB = (CheckableViewHolder)second;
        boolean res = super.isSameViewType(holderA, holderB);
        if (res) {
            ChannelItem itemA = (ChannelItem)this.getItem(holderA.getAdapterPosition());
            ChannelItem itemB = (ChannelItem)this.getItem(holderB.getAdapterPosition());
            // Passes when both rows are headers or both hold the same PageKey instance. Because
            // the group test is by reference, a header and a channel of the same group also pass.
            res = itemA != null && itemB != null &&
                    // both group headers, or items of the same group
                    (!itemA.isChannel() && !itemB.isChannel() || itemA.group == itemB.group);
        }
        return res;
    }

    @Override
    public final boolean shouldDecorate(int position) {
        // Decorates a channel row only when the next row is also a channel, so the last channel of
        // a group, and of the list, gets none.
        return ((ChannelItem)this.getItem(position)).isChannel() &&
               position + 1 < this.items.size() &&
               ((ChannelItem)this.getItem(position + 1)).isChannel();
    }

    @Override
    public final long getItemId(int position) {
        ChannelItem item = (ChannelItem)getItem(position);
        // Channel rows use the channel number. Headers OR bit 32 with the group order: order 3
        // gives 4294967299, which keeps them apart from channel numbers that fit in 32 bits. A
        // header without a group gets -1.
        return item.isChannel() ? item.channel.channelNumber :
                item.group != null ? (1L << 32) | item.group.order :
                -1L;
    }

    @Override
    public final int getItemViewType(int position) {
        return ((ChannelItem)getItem(position)).isChannel() ? R.layout.list_channel_title :
               R.layout.list_channel_action;
    }

    @Override
    public final ItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View layout = this.inflater.inflate(viewType, parent, false);
        return viewType == R.layout.list_channel_title ?
               new ChannelTitleHolder(layout) : new ChannelActionHolder(layout);
    }

    @Override
    public final void onDetached() {
        // Stops all preview work and leaves the loader's queue not running, so later loadPreview
        // calls do nothing.
        previewLoader.cancelAll();
    }
}
