/*
 * Pairs a slot index with its loader and its own HttpClient; cancelAll walks the slots to cancel
 * each client's pending requests.
 */
package app.channel.preview;

import app.teletext.page.HttpClient;

/**
 * Load slot of a {@link ChannelPreviewLoader}.
 */
public final class LoaderSlot {
    public final int index;
    public final ChannelPreviewLoader loader;
    public final HttpClient httpClient;

    public LoaderSlot(ChannelPreviewLoader loader, int index) {
        this.loader = loader;
        this.httpClient = new HttpClient(true);
        this.index = index;
    }
}
