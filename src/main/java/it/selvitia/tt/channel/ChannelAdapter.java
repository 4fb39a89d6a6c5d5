/*
 * Fills a RecyclerListAdapter with ChannelListItem rows that are either channel groups or
 * channels, choosing a layout and a holder type for each. Binding sets group titles, cached group
 * icons, channel names, languages and preview images. Whether a drag is active and the editMode
 * flag decide which edit markers, group buttons, drag handles and checkboxes are shown. Group
 * buttons report taps through sendEvent with an Event value, and channel checkboxes report through
 * ChannelCheckListener. canDropOver keeps reordering to groups among groups or items that share a
 * group, and previews load through a ChannelPreviewLoader that is cancelled on recycle and
 * released with the adapter.
 */
package it.selvitia.tt.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.play.core.assetpacks.w0_2;

import channellist.ChannelListItem;
import channellist.ChannelPresenter;
import channellist.ChannelPreviewLoader;

import it.selvitia.tt.teletext.TeletextChannel;
import it.selvitia.tt2.R;
import it.selvitia.util.recyclerlist.RecyclerListAdapter;
import it.selvitia.util.recyclerlist.RecyclerListHolder;
import it.selvitia.util.recyclerlist.RecyclerListItem;

import model.ChannelGroup;

import widget.ListIconButton;

public final class ChannelAdapter extends RecyclerListAdapter {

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
     * Marker icon shown on channels of type IMAGE_MAP_SPEECH_TEXT.
     */
    public final Drawable fontIcon;
    public final ChannelPreviewLoader previewLoader;
    public final ChannelPresenter presenter;
    /**
     * Read in bindHolder together with isDragging: in edit mode group rows show the drag handle
     * and hide the reset and toggle buttons.
     */
    public boolean editMode;
    /**
     * Group icons decoded once per drawable resource id and kept for the adapter's lifetime; all
     * groups of one type share the same Bitmap.
     */
    public final SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    public ChannelAdapter(Context context, ChannelPresenter presenter) {
        super(context, R.color.channels_background_drag);
        this.presenter = presenter;
        fontIcon = w0_2.e(context, R.drawable.baseline_font_download_18, R.color.channels_font_icon_color);
        previewLoader = new ChannelPreviewLoader(context);
    }

    /**
     * Row holder for a group header; its reset and toggle buttons only post an Event through
     * sendEvent, leaving the handling to whoever receives it.
     */
    public static final class ChannelGroupHolder extends RecyclerListHolder {

        public final TextView label;
        public final ImageView icon;
        public final View edit;
        public final ImageView dragHandle;
        public final ListIconButton resetButton;
        public final ListIconButton toggleCheckbox;

        public ChannelGroupHolder(View view) {
            super(view);
            this.label = view.findViewById(R.id.list_label);
            this.icon = view.findViewById(R.id.list_icon);
            this.edit = view.findViewById(R.id.list_edit);
            this.dragHandle = (ImageView)view.findViewById(R.id.drag_handle);
            // Touching the handle starts a drag through the shared list touch listener.
            this.dragHandle.setOnTouchListener(RecyclerListItem.dragTouchListener);
            ListIconButton reset = new ListIconButton(view.findViewById(R.id.reset),
                                                 R.drawable.baseline_settings_backup_restore_24, R.string.channels_reset_group);
            reset.clickListener = (view1) -> {
                sendEvent(Event.GROUP_RESET);
            };
            this.resetButton = reset;
            ListIconButton toggle = new ListIconButton(view.findViewById(R.id.toggle_checkbox),
                                          R.drawable.baselinex_checkbox_multiple_marked_outline_24,
                                          R.string.channels_toggle_checkbox);
            toggle.clickListener = (view1) -> sendEvent(Event.TOGGLE_CHECKBOX);
            this.toggleCheckbox = toggle;
        }
    }

    /**
     * Row holder for a single channel; its checkbox listener is set during binding, not here, so
     * it always refers to the item currently bound.
     */
    public static final class ChannelItemHolder extends RecyclerListHolder {

        public final TextView label;
        public final TextView language;
        public final ImageView icon;
        public final ImageView preview;
        public final View info;
        public final View edit;
        public final CheckBox checkBox;

        public ChannelItemHolder(View view) {
            super(view);
            this.label = view.findViewById(R.id.list_label);
            this.language = view.findViewById(R.id.list_language);
            this.icon = view.findViewById(R.id.list_icon);
            this.preview = view.findViewById(R.id.list_preview);
            this.info = view.findViewById(R.id.list_info);
            this.edit = view.findViewById(R.id.list_edit);
            this.checkBox = view.findViewById(R.id.checkBox);
            ImageView dragHandle = view.findViewById(R.id.drag_handle);
            dragHandle.setOnTouchListener(RecyclerListItem.dragTouchListener);
        }
    }

    @Override
    public long getItemKey(int position) {
        ChannelListItem item = (ChannelListItem)getListItem(position);
        // Channel rows use the channel number; group rows set bit 32, e.g. group id 3 gives
        // 4294967299, which keeps them apart from channel numbers below 2^32; a row with neither
        // gives -1.
        return item.channel != null ? item.channel.number : item.group != null ? (1L << 32) | item.group.id : -1L;
    }

    @Override
    public int getItemLayout(int position) {
        ChannelListItem item = (ChannelListItem)getListItem(position);
        // Channel rows use the channel layout and every other row the group layout; createHolder
        // uses the same layout id to pick the holder class.
        return item.isChannel() ? R.layout.channels_list_channel_item : R.layout.channels_list_group_item;
    }

    @Override
    public boolean canDropOver(RecyclerListItem itemHolder, RecyclerListItem targetHolder) {
        RecyclerListHolder holder = (RecyclerListHolder)itemHolder;
        RecyclerListHolder target = (RecyclerListHolder)targetHolder;
        // The base class rules are checked first, and a false there ends the check.
        if (!super.canDropOver(holder, target)) {
            return false;
        }
        // Items are looked up at the holders' current adapter positions. A drop is allowed for two
        // groups, or for two items whose group is the same object.
        ChannelListItem item = (ChannelListItem)getListItem(holder.getAdapterPosition());
        ChannelListItem targetItem = (ChannelListItem)getListItem(target.getAdapterPosition());
        // both are groups, or both belong to the same group
        return item != null && targetItem != null
                && (item.channel == null && targetItem.channel == null || item.group == targetItem.group);
    }

    @Override
    public int bindHolder(RecyclerListItem itemHolder, int position) {

        int flags = 0;
        boolean dragging = isDragging();

        if (itemHolder instanceof ChannelGroupHolder) {

            ChannelGroupHolder groupHolder = (ChannelGroupHolder)itemHolder;
            ChannelGroup group = ((ChannelListItem)getListItem(position)).group;

            // format the title as "<title> - <name>"
            int id = group.type.getTitleRes();
            String label = this.context.getString(id);
            // The group name is appended when present, e.g. title "Favorites" and name "Sport"
            // give "Favorites - Sport"; otherwise only the title is shown.
            if (group.name != null) {
                label = label + " - " + group.name;
            }
            groupHolder.label.setText(label);

            // get the icon from the bitmap cache, decoding it when missing
            id = group.type.getIconRes();
            // Decoding happens only on a cache miss.
            Bitmap bitmap = bitmapCache.get(id);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(this.context.getResources(), id);
                bitmapCache.put(id, bitmap);
            }
            // The edit marker shows whenever a drag is active. Toggle and reset show only while
            // dragging outside edit mode, and reset also needs the group's channel list to differ
            // from DEFAULT_CONFIG's. The handle shows only while dragging in edit mode.
            groupHolder.icon.setImageBitmap(bitmap);

            // edit mode
            groupHolder.edit.setVisibility(dragging ? View.VISIBLE : View.INVISIBLE);

            // checkbox toggle
            groupHolder.toggleCheckbox.holder.view.setVisibility(dragging && !editMode ? View.VISIBLE : View.INVISIBLE);

            // reset button, shown when the group differs from the default
            groupHolder.resetButton.holder.view.setVisibility(dragging && !editMode &&
                                                          !presenter.config.channelsByGroup.get(group).equals(
                                                             ChannelPresenter.DEFAULT_CONFIG.channelsByGroup.get(group)) ? View.VISIBLE : View.INVISIBLE);

            // drag handle
            groupHolder.dragHandle.setVisibility(dragging  && editMode ? View.VISIBLE : View.INVISIBLE);

        } else {

            // bind text
            ChannelItemHolder channelHolder = (ChannelItemHolder)itemHolder;
            ChannelListItem item = (ChannelListItem)getListItem(position);
            TeletextChannel channel = item.channel;
            //noinspection ConstantConditions
            channelHolder.label.setText(channel.name);
            // channel is dereferenced without a check, so every row bound with a channel layout
            // must carry a channel.
            String language = channel.language.getName();
            channelHolder.language.setText(language);

            // set the font icon
            if (channelHolder.icon != null) {
                // Rows are recycled, so the icon is hidden explicitly for other types, or it would
                // keep a previous row's icon.
                if (channel.channelType == TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT) {
                    channelHolder.icon.setImageDrawable(fontIcon);
                    channelHolder.icon.setVisibility(View.VISIBLE);
                } else {
                    channelHolder.icon.setVisibility(View.INVISIBLE);
                }
            }

            // bind preview image
            ImageView preview = channelHolder.preview;
            // Clearing first keeps a recycled view from showing another channel's preview until
            // the loader fills in this one.
            preview.setImageBitmap(null);
            previewLoader.loadPreview(channel, preview);

            // show/hide UI
            channelHolder.info.setVisibility(dragging ? View.INVISIBLE : View.VISIBLE);
            // The info view and the edit marker swap while a drag is active.
            channelHolder.edit.setVisibility(dragging ? View.VISIBLE : View.INVISIBLE);
            if (dragging) {

                // add checkbox listener
                boolean checked = !item.hidden;
                // A checked box means the channel is not hidden.
                CheckBox checkBox = channelHolder.checkBox;
                // Computed before setChecked changes the box: true when it is about to go from
                // checked to unchecked while not visible.
                boolean animate = !checked && checkBox.isChecked() && checkBox.getVisibility() != View.VISIBLE;
                // The listener is replaced on each bind so it refers to this item and holder, not
                // to one bound earlier to the same recycled view.
                checkBox.setOnCheckedChangeListener(new ChannelCheckListener(item, channelHolder));
                checkBox.setChecked(checked);
                // jumpDrawablesToCurrentState skips the check-mark transition and shows the new
                // state at once.
                if (animate) {
                    checkBox.jumpDrawablesToCurrentState();
                }
            }

            // flags returned for channel items
            flags = 513;
        }

        // Group rows return 0; channel rows return the value set above.
        return flags;
    }

    /**
     * True when the item at the given position is a channel followed by another channel.
     */
    @Override
    public boolean hasSeparator(int index) {
        ChannelListItem item = (ChannelListItem)getListItem(index);
        // The last row never has a separator, and neither does a group row or a channel followed
        // by a group.
        return item.channel != null && index + 1 < this.items.size() && ((ChannelListItem)getListItem(index + 1)).isChannel();
    }

    @Override
    public RecyclerListItem createHolder(final ViewGroup viewGroup, int position) {
        // The int received here is used as a layout resource id, both to inflate and to choose the
        // holder: the channel layout gives ChannelItemHolder, any other gives ChannelGroupHolder.
        View view = inflater.inflate(position, viewGroup, false);
        return position == R.layout.channels_list_channel_item ? new ChannelItemHolder(view) : new ChannelGroupHolder(view);
    }

    @Override
    public void releaseResources() {
        // Releases the preview loader; bitmapCache is not cleared here.
        previewLoader.release();
    }

    @Override
    public void recycleHolder(RecyclerListItem itemHolder) {
        if (itemHolder instanceof ChannelItemHolder) {
            ChannelItemHolder holder = (ChannelItemHolder)itemHolder;
            // Cancels any pending preview load for this image view so a late result cannot land on
            // a row now bound to another channel.
            previewLoader.cancel(holder.preview);
        }
    }
}
