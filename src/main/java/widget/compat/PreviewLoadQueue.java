package widget.compat;

import android.widget.ImageView;

import app.base.AsyncTask;
import app.channel.preview.ChannelPreviewLoader;
import app.channel.preview.LoaderSlot;
import app.channel.preview.PreviewDisplayer;
import app.teletext.page.ChannelInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The load queue of a {@link ChannelPreviewLoader}: the views waiting for a preview, the free
 * load slots, the running loads and the cache of loaded previews. Used on the UI thread only.
 */
public final class PreviewLoadQueue {
    /** Cleared by cancelAll: later requests are ignored */
    public boolean running = true;

    public final ChannelPreviewLoader loader;

    /** The loaded previews, by channel */
    public final LoadCache cache = new LoadCache(64);

    /** The views waiting for a free slot, with their channel, in request order */
    public final LinkedHashMap<ImageView, ChannelInfo> pending = new LinkedHashMap<>();

    /** The free load slots */
    public final LinkedList<LoaderSlot> slots = new LinkedList<>();

    /** The running loads and, at the same index, the view each one loads into */
    public final LinkedList<PreviewLoadTask> pendingTasks = new LinkedList<>();
    /**
     * pendingTasks and pendingValues must change together, so that one index names the same load
     * in both.
     */
    public final LinkedList<ImageView> pendingValues = new LinkedList<>();

    public PreviewLoadQueue(ArrayList<LoaderSlot> slots, ChannelPreviewLoader loader) {
        this.loader = loader;
        // All slots start free. Their number caps how many loads run at once.
        this.slots.addAll(slots);
    }

    /**
     * Drops the waiting or running request of the view.
     */
    public final void cancel(ImageView view) {
        pending.remove(view);
        // Only the first match is found, so a view has at most one running load.
        int index = pendingValues.indexOf(view);
        if (index != -1) {
            pendingValues.remove(index);
            PreviewLoadTask task = pendingTasks.remove(index);
            // Its slot comes back when the handler gets the task's result
            task.cancelled.set(true);
        }
    }

    /**
     * Starts a load for the first waiting views, as long as slots are free.
     */
    public final void processQueue() {
        while (running && !slots.isEmpty() && !pending.isEmpty()) {
            // The oldest request is taken first: a LinkedHashMap iterates in insertion order, and
            // putting an existing key again keeps its place.
            Iterator<Map.Entry<ImageView, ChannelInfo>> iterator = pending.entrySet().iterator();
            Map.Entry<ImageView, ChannelInfo> entry = iterator.next();
            iterator.remove();
            ImageView view = entry.getKey();
            ChannelInfo channel = entry.getValue();

            // Loaded meanwhile by another view's request
            PreviewDisplayer loaded = cache.get(channel);
            // A cached preview is shown at once, without taking a slot.
            if (loaded != null) {
                loaded.displayIn(view);
                continue;
            }

            // The loop condition guarantees a free slot, so poll never returns null here.
            PreviewLoadTask task = new PreviewLoadTask(this, slots.poll(), channel);
            pendingTasks.add(task);
            pendingValues.add(view);
            // Set before execute, so the status already reads RUNNING when the future starts.
            task.status = AsyncTask.Status.RUNNING;
            AsyncTask.executor.execute(task.future);
        }
    }

    /**
     * Drops all the waiting and running requests.
     */
    public final void clearPending() {
        pending.clear();
        for (PreviewLoadTask task : pendingTasks) {
            task.cancelled.set(true);
            // cancel(false) does not interrupt a load that has started; the cancelled flag makes
            // its result be dropped.
            task.future.cancel(false);
        }
        // The running lists are cleared together, keeping their indexes aligned. running is left
        // as it is, so later requests are still served.
        pendingTasks.clear();
        pendingValues.clear();
    }
}
