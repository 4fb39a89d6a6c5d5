/*
 * One display row: a group header when channel is null, otherwise a channel row within group.
 * selected marks a hidden channel and is the only field that changes.
 */
package app.channel.preview;

import app.teletext.page.ChannelInfo;
import app.teletext.page.PageKey;

public final class ChannelItem {

    public final ChannelInfo channel;
    public final PageKey group;
    public boolean selected;

    public ChannelItem(PageKey group, ChannelInfo channel, boolean selected) {
        this.group = group;
        this.channel = channel;
        this.selected = selected;
    }

    public ChannelItem(PageKey group) {
        this.group = group;
        this.channel = null;
        this.selected = false;
    }

    public final boolean isChannel() {
        return this.channel != null;
    }
}
