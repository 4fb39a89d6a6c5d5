/*
 * Posts a partial change for one list row: the target must be a ChannelAdapter, and run calls
 * notifyItemChanged on its adapter with the stored position and payload. Every code takes this
 * same path.
 */
package app.dispatch;

import app.channel.preview.ChannelAdapter;

public final class ListNotifyRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final int position;

    @Override
    public void run() {
        switch (kind) {
            default:
                ((ChannelAdapter)this.target).adapter.notifyItemChanged(this.position, this.payload);
                break;
        }
    }

    public ListNotifyRunnable(Object target, int position, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
        this.payload = payload;
    }

}
