/*
 * Reacts to a channel row's checkbox by storing the inverse of its checked state in the item's
 * selected flag. Only when that flag actually changes does it ask the row holder to dispatch a
 * menu-update event.
 */
package it.selvitia.tt.channel;

import app.channel.preview.ChannelAdapter;

import android.widget.CompoundButton;

import app.channel.preview.ChannelItem;

import app.selection.ItemViewHolder;

public final class ChannelCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ChannelItem item;
    public final ItemViewHolder holder;

    public ChannelCheckListener(ChannelItem item, ItemViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        boolean unchecked = !isChecked;
        if (this.item.selected != unchecked) {
            this.item.selected = unchecked;
            holder.dispatchEvent(ChannelAdapter.Event.UPDATE_MENU);
        }
    }
}
