/*
 * Base of a chain of page sinks: a source produces contents and maps for a request and forwards
 * each result to the next sink, which Teletext sets to itself. While no next sink is set, results
 * are dropped.
 */
package app.teletext.page;

import android.graphics.Rect;

public abstract class PageSource implements PageSink {

    public static final Rect GRID_BOUNDS = new Rect(0, 0, 40, 25);

    public final String tag = getClass().getSimpleName();
    public PageSink next;
    public ChannelInfo channel;

    public abstract void handleRequest(HttpClient client, FetchRequest request);

    @Override
    public final void storeContents(PageNumber pageNumber, PageContents contents) {
        if (next != null) next.storeContents(pageNumber, contents);
    }

    public void setChannel(ChannelInfo channel) {
        this.channel = channel;
    }

    /**
     * A null spec, which parsers return when nothing was loaded, stores nothing; otherwise the
     * contents are stored before the map.
     */
    public final void dispatchResult(PageNumber pageNumber, PageSpec spec) {
        if (spec == null) return;
        storeContents(pageNumber, spec.contents);
        storeMap(pageNumber, spec.map);
    }

    @Override
    public final void storeMap(PageNumber pageNumber, PageMap map) {
        if (next != null) next.storeMap(pageNumber, map);
    }
}
