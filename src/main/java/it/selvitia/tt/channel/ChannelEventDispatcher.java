package it.selvitia.tt.channel;

import app.channel.preview.ChannelAdapter;

import app.channel.preview.ChannelActionHolder;

public final class ChannelEventDispatcher {
    public final int eventType;
    public final ChannelActionHolder listener;

    public ChannelEventDispatcher(ChannelActionHolder listener, int eventType) {
        this.eventType = eventType;
        this.listener = listener;
    }

    public final void dispatch() {
        // Event type 0 maps to GROUP_RESET; every other value maps to TOGGLE_CHECKBOX.
        switch (eventType) {
            case 0:
                listener.dispatchEvent(ChannelAdapter.Event.GROUP_RESET);
                return;
            default:
                listener.dispatchEvent(ChannelAdapter.Event.TOGGLE_CHECKBOX);
        }
    }
}
