package widget.compat;

import android.util.LruCache;

import app.channel.preview.PreviewDisplayer;
import app.teletext.page.ChannelInfo;

/**
 * The in-memory cache of the channel previews already loaded, by channel, holding the most
 * recently used ones.
 */
public final class LoadCache extends LruCache<ChannelInfo, PreviewDisplayer> {
    public LoadCache(int maxSize) {
        // maxSize counts entries: sizeOf is not overridden, so each preview counts as 1, and at
        // most 64 are kept here.
        super(maxSize);
    }
}
