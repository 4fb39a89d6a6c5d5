/*
 * Turns a stored event code into a holder event when dispatch is called: code 0 sends a group
 * reset, and any other code sends a checkbox toggle.
 */
package it.selvitia.tt.channel;

import app.channel.preview.ChannelAdapter;

import app.channel.preview.ChannelActionHolder;

public final class ChannelEventDispatcher {
    public final int eventType;
    public final ChannelActionHolder holder;

    public ChannelEventDispatcher(ChannelActionHolder holder, int eventType) {
        this.eventType = eventType;
        this.holder = holder;
    }

    public final void dispatch() {
        switch (eventType) {
            case 0:
                holder.dispatchEvent(ChannelAdapter.Event.GROUP_RESET);
                return;
            default:
                holder.dispatchEvent(ChannelAdapter.Event.TOGGLE_CHECKBOX);
        }
    }
}
