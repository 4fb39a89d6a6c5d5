/*
 * Background thread that takes fetch requests from its own unbounded queue and fills in contents
 * and maps already cached by the owning Teletext. It hands only unsatisfied requests to the page
 * source, using its own HTTP client. It runs until interrupted and then shuts that client down.
 */
package app.teletext.page;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

import util.CrashReporter;
import widget.compat.DebugConfig;

public final class WorkerThread extends Thread {

    public final LinkedBlockingQueue<FetchRequest> queue;
    public final HttpClient client;
    public final Teletext teletext;

    public WorkerThread(Teletext teletext, String name) {
        super(name);
        queue = new LinkedBlockingQueue<>();
        client = new HttpClient(false);
        this.teletext = teletext;
    }

    public final void enqueue(FetchRequest request) {
        if (DebugConfig.enabled)
            Log.d(this.getName(), "Queued request: " + request);
        queue.add(request);
    }

    public final void clearQueue() {
        if (DebugConfig.enabled)
            Log.d(this.getName(), "Clearing all pending requests ("+queue.size()+")");
        queue.clear();
        // Besides dropping queued requests, this also cancels the client's pending work.
        client.cancelPending();
    }

    @Override
    public final void run() {
        while (!this.isInterrupted()) {
            FetchRequest request;
            try {
                request = queue.take();
                if (request.contents == null) {
                    PageNumber pageNumber = request.pageNumber;
                    PageContents contents;
                    // The cache is read under the Teletext lock because storeContents writes it
                    // from both workers.
                    synchronized (teletext) {
                        CacheEntry entry = teletext.cache.getEntry(pageNumber.getPage());
                        contents = entry == null ? null
                                : entry.contents.get(pageNumber.getSubpage());
                    }
                    request.contents = contents;
                }
                if (request.mapArea == null)
                    request.mapArea = teletext.getCachedMap(request.pageNumber);
                // A request is skipped only when its action and thread masks agree and every part
                // it asks for is cached: mask 1 needs contents, 4 the map, and 5 both. Any other
                // request goes to the source, and RequestHandler then loads only the missing
                // parts.
                if (request.actionMask == request.threadMask &&
                        (request.actionMask == 1 && request.contents != null ||
                                request.actionMask == 4 && request.mapArea  != null ||
                                request.actionMask == 5 &&
                                        request.contents != null && request.mapArea != null))
                    // Request already satisfied from the cache, skip
                    continue;
                if (teletext.source != null)
                    teletext.source.handleRequest(client, request);
            } catch (InterruptedException ex) {
                // take throws when interrupted while waiting, which ends the loop; an interrupt
                // that arrives between requests ends it at the loop check instead.
                break;
            } catch (Exception e) {
                // Any other failure is logged or reported, and the worker moves on to the next
                // request.
                if (DebugConfig.enabled)
                    Log.e("Teletext", "Unhandled exception in the teletext pages processing", e);
                else
                    CrashReporter.report(e);
            }
        }
        client.shutdown();
        if (DebugConfig.enabled)
            Log.d(this.getName(), "Exiting, bye");
    }
}
