/*
 * Holds an editable channel layout: the order of groups, the channels of each group in order, and
 * the set of hidden channels. A layout can be built from registry data, copied, or rebuilt from
 * the adapter's display rows. mergeGroups adds new registry groups and channels to an existing
 * layout without reordering or removing anything already there. equals and hashCode both cover all
 * three fields.
 */
package app.channel.preview;

import app.teletext.page.ChannelInfo;
import app.teletext.page.PageKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

/**
 * Group order, channels per group, and hidden channels. equals compares all three, which the adapter
 * uses to detect a group changed from the defaults.
 */
public final class ChannelGroupList {
    public final ArrayList<PageKey> order = new ArrayList<>();
    public final HashMap<PageKey, List<ChannelInfo>> channelsByGroup;
    public final HashSet<ChannelInfo> hiddenChannels;

    /**
     * Adds the missing items of src to dest, each one after the item preceding it in src.
     */
    public static <T> void mergeOrdered(List<T> dest, List<T> src) {
        // Each missing item goes just after the previous src item's position in dest. With no
        // previous item, indexOf(null) is -1, so the item goes to index 0. Example: dest [A, C]
        // and src [A, B, C, D] give [A, B, C] after adding B at index of A plus 1, then [A, B, C,
        // D] after adding D.
        T previous = null;
        for (T cur: src) {
            if (!dest.contains(cur)) {
                dest.add(dest.indexOf(previous) + 1, cur);
            }
            previous = cur;
        }
    }

    public final void mergeGroups(TreeMap<PageKey, List<ChannelInfo>> groups) {
        // TreeMap keys come in sorted order, so a new group lands after its sorted predecessor
        // while the stored order of existing groups is kept.
        ArrayList<PageKey> newOrder = new ArrayList<>(groups.keySet());
        mergeOrdered(order, newOrder);
        for (PageKey group: newOrder) {
            List<ChannelInfo> destChannels = this.channelsByGroup.get(group);
            // A group new to this layout starts with an empty list, which mergeOrdered then fills
            // in source order.
            if (destChannels == null) {
                destChannels = new ArrayList<>();
                this.channelsByGroup.put(group, destChannels);
            }
            List<ChannelInfo> srcChannels = groups.get(group);
            mergeOrdered(destChannels, srcChannels);
        }
    }

    @Override
    public final boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChannelGroupList that = (ChannelGroupList) o;

        if (!this.order.equals(that.order)) return false;
        if (!this.channelsByGroup.equals(that.channelsByGroup)) return false;
        return hiddenChannels.equals(that.hiddenChannels);
    }

    @Override
    public final int hashCode() {
        int result = this.order.hashCode();
        result = 31 * result + this.channelsByGroup.hashCode();
        result = 31 * result + this.hiddenChannels.hashCode();
        return result;
    }

    public ChannelGroupList() {
        channelsByGroup = new HashMap<>();
        hiddenChannels = new HashSet<>();
    }

    public ChannelGroupList(TreeMap<PageKey, List<ChannelInfo>> channels) {
        this();
        this.mergeGroups(channels);
    }

    public ChannelGroupList(ChannelGroupList channels) {
        this();
        this.order.addAll(channels.order);
        this.channelsByGroup.putAll(channels.channelsByGroup);
        this.hiddenChannels.addAll(channels.hiddenChannels);
    }

    /**
     * Rebuilds from display rows. Group order follows the first row of each group, headers create
     * empty groups, and selected channels become hidden.
     */
    public ChannelGroupList(ArrayList<ChannelItem> channelList) {
        this();
        for (ChannelItem item: channelList) {
            // A group's place in order comes from its first row. A header row alone creates an
            // empty group, and split-apart rows of one group still go into the same list.
            List<ChannelInfo> existing = channelsByGroup.get(item.group);
            if (existing == null) {
                this.order.add(item.group);
                existing = new ArrayList<>();
                this.channelsByGroup.put(item.group, existing);
            }
            if (item.isChannel()) {
                existing.add(item.channel);
                if (item.selected) {
                    this.hiddenChannels.add(item.channel);
                }
            }
        }
    }

 }
