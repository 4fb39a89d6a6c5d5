package widget.compat;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import app.base.AsyncTask;
import app.channel.preview.ChannelPreviewLoader;
import app.channel.preview.LoaderSlot;
import app.channel.preview.PreviewDisplayer;
import app.teletext.page.ChannelInfo;
import app.teletext.page.PageContents;
import app.teletext.page.PageStatus;
import app.teletext.providers.ChannelRegistry;
import graphics.BitmapResult;
import it.selvitia.tt.TeletextApplication;
import options.BitmapOptions;

import java.io.File;

/**
 * Loads the preview of a channel in one load slot: from the cache file if there is one, else the
 * top strip of the channel's default page, fetched with the slot's client and written to the
 * cache file.
 */
public final class PreviewLoadTask extends AsyncTask {
    public final PreviewLoadQueue queue;
    public final LoaderSlot slot;
    public final ChannelInfo channel;

    public PreviewLoadTask(PreviewLoadQueue queue, LoaderSlot slot, ChannelInfo channel) {
        this.queue = queue;
        this.slot = slot;
        this.channel = channel;
    }

    @Override
    public final PreviewDisplayer doInBackground(Object... param) {
        ChannelPreviewLoader loader = queue.loader;
        // One cache file per channel number, so the number alone decides which preview a file
        // holds. With no cache directory the file is null.
        File file = loader.cacheDir == null ? null : new File(loader.cacheDir, "preview_" + channel.channelNumber + ".png");
        Bitmap bitmap = null;
        try {
            bitmap = ChannelPreviewLoader.readCache(loader, file);
            // The cancel flag is checked only before the network fetch. A task dropped after this
            // point still fetches and writes the file.
            if (bitmap == null && !cancelled.get()) {
                bitmap = fetchPreview(loader);
                // Only a fetched bitmap is written, so a failed fetch leaves no file and the next
                // load fetches again.
                if (bitmap != null)
                    ChannelPreviewLoader.writeCache(loader, file, bitmap);
            }
        } catch (Exception e) {
            // Any failure, including the cache write, ends here. The bitmap already fetched is
            // still shown if only the write failed.
            Log.w("ChannelPreviewLoader", "Error loading the preview of " + channel, e);
        }
        // A displayer is always returned, with a null bitmap when nothing could be loaded.
        return new PreviewDisplayer(channel, bitmap);
    }

    /**
     * Fetches the channel's default page, renders it to the screen's width (a text page would
     * otherwise take one pixel per character cell) and keeps its top strip (a twelfth of the page).
     */
    public final Bitmap fetchPreview(ChannelPreviewLoader loader) {
        PageContents contents = ChannelRegistry.fetchPage(slot.httpClient, channel.channelNumber, channel.getDefaultPage());
        // Status pages and pages with no clip give no preview, rather than a rendered error page.
        if (contents == null || contents instanceof PageStatus || contents.clip == null)
            return null;
        int width = loader.context.getResources().getDisplayMetrics().widthPixels;
        // The target box is the screen width by three quarters of it. For example, 1080 pixels
        // wide gives 1080 by 810.
        BitmapResult rendered = contents.renderFit(contents.clip, new Rect(0, 0, width, width * 3 / 4),
                ((TeletextApplication) loader.context.getApplicationContext()).fontHandler,
                new BitmapOptions(0, Bitmap.Config.ARGB_8888, null));
        if (rendered == null || rendered.bitmap == null)
            return null;
        Bitmap page = rendered.bitmap;
        // A twelfth of the rendered height, but at least one row. For example, 810 rows give 67,
        // and a page under 12 rows gives 1.
        int height = Math.max(1, page.getHeight() / 12);
        return Bitmap.createBitmap(page, 0, 0, page.getWidth(), Math.min(height, page.getHeight()));
    }

    /**
     * Called on the UI thread once the task's result is handled, or dropped: gives the slot back
     * and starts the next waiting load.
     */
    @Override
    public final void onCancelled() {
        // The slot goes back before the queue runs, so the next waiting load can take it.
        queue.slots.add(slot);
        queue.processQueue();
    }
}
