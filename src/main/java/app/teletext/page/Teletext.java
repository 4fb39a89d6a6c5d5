/*
 * Holds one channel's teletext state: a page cache, the current page with its contents and map,
 * and two worker threads that pass requests to the page source. Results come back from the source
 * through storeContents and storeMap. These cache each result and, for the current page only,
 * publish it, post any waiting callback on the main thread and start prefetching. State is guarded
 * by the instance lock, which the workers also take when reading the cache. The constructor starts
 * both workers, and shutdown is what stops them.
 */
package app.teletext.page;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import widget.compat.DebugConfig;

public final class Teletext implements PageSink {

    /**
     * How much is fetched ahead of the current page: nothing, the next subpage and page, or also
     * the previous page and the pages the current page links to.
     */
    public enum PrefetchMode {
        DISABLED, ONLY_NEXT, FULL
    }

    public final PageCache cache;
    public final WorkerThread firstWorker;
    public final WorkerThread secondWorker;
    public final ChannelInfo channel;
    public final PageSource source;
    public final Handler mainHandler;
    /**
     * Stay null until a result for currentPage arrives, and again after reset; the ready methods
     * treat null as not yet loaded.
     */
    public PageMap currentMap;
    public PageContents currentContent;
    public PageNumber currentPage;
    /**
     * At most one waiting callback of each kind; a newer whenPageReady or whenMapReady call
     * replaces the older one.
     */
    public Runnable pendingPage;
    public Runnable pendingMap;
    public int generation;
    public PrefetchMode prefetch;

    @Override
    public final synchronized void storeContents(PageNumber pageNumber, PageContents contents) {
        if (contents == null)
            return;
        if (DebugConfig.enabled)
            Log.i("Teletext", "Got page contents " + pageNumber + ":" + contents);
        // ERROR results still reach the current page but are not cached, so a later request
        // fetches again; NOT_PRESENT is cached.
        if (contents != PageContents.ERROR)
            cache.putContents(pageNumber, contents);
        // Results for other pages, such as prefetched ones, only fill the cache; for the current
        // page the waiting callback is posted once and then cleared.
        if (pageNumber.equals(currentPage)) {
            this.currentContent = contents;
            if (pendingPage != null) {
                mainHandler.post(pendingPage);
                pendingPage = null;
            }
            prefetchNeighbours();
        }
    }

    public final synchronized PageMap getCachedMap(PageNumber pageNumber) {
        // Maps are looked up by page, then by subpage; a page with no cache entry gives null
        // instead of failing.
        CacheEntry entry = cache.getEntry(pageNumber.getPage());
        return entry == null ? null : entry.maps.get(pageNumber.getSubpage());
    }

    @Override
    public final synchronized void storeMap(PageNumber pageNumber, PageMap map) {
        if (map == null)
            return;
        if (DebugConfig.enabled)
            Log.i("Teletext", "Got page map area " + pageNumber + ":" + map);
        if (map != PageMap.ERROR)
            cache.putMap(pageNumber, map);
        if (pageNumber.equals(currentPage)) {
            this.currentMap = map;
            if (pendingMap != null) {
                mainHandler.post(pendingMap);
                pendingMap = null;
            }
            prefetchLinks(map);
        }
    }

    public final synchronized PageContents getContent() {
        return currentContent;
    }

    public final synchronized PageMap getMap() {
        return currentMap;
    }

    /**
     * If contents are already present, the task is posted to the main thread at once; otherwise it
     * waits in pendingPage until storeContents posts it for the current page. A null task clears
     * any waiting one.
     */
    public final synchronized void whenPageReady(Runnable task) {
        if (this.currentContent != null && task != null) {
            mainHandler.post(task);
            pendingPage = null;
        } else {
            pendingPage = task;
        }
    }

    public final synchronized void whenMapReady(Runnable task) {
        if (this.currentMap != null && task != null) {
            mainHandler.post(task);
            pendingMap = null;
        } else {
            pendingMap = task;
        }
    }

    public final synchronized void prefetchNeighbours() {
        // When a page is loaded and pre-loading is enabled, we load the next
        // subpage and the next page, and in full mode also the previous page
        if (prefetch == PrefetchMode.DISABLED || currentContent == PageContents.ERROR ||
                currentContent == PageContents.NOT_PRESENT)
            return;

        // Queues the next subpage of the same page, then the next page; for example, current 100/1
        // queues 100/2 and then whatever next() returns. Nothing is prefetched around an error or
        // a missing page.
        firstWorker.enqueue(new FetchRequest(new PageNumber(currentPage.getPage(), currentPage.getSubpage() + 1)));
        firstWorker.enqueue(new FetchRequest(currentPage.next()));
        if (prefetch == PrefetchMode.FULL) {
            firstWorker.enqueue(new FetchRequest(currentPage.previous()));
        }
    }

    public final synchronized void prefetchLinks(PageMap map) {
        // When a page map is loaded and full pre-loading is enabled, we load the pages
        // linked by the map
        if (prefetch != PrefetchMode.FULL)
            return;

        // A map with null areas prefetches nothing; otherwise each linked page is queued on the
        // second worker, so link prefetches do not wait behind neighbour prefetches.
        ArrayList<MapArea> areas = map.areas;
        List<PageNumber> pages;
        if (areas == null) {
            pages = new ArrayList<>(0);
        } else {
            ArrayList<PageNumber> targets = new ArrayList<>(areas.size());
            for (MapArea area : areas) {
                targets.add(area.page);
            }
            pages = targets;
        }
        for (PageNumber target : pages) {
            secondWorker.enqueue(new FetchRequest(target));
        }
    }

    /**
     * Drops the current state, the waiting callbacks and both workers' queued requests, and when
     * asked also empties the cache, including its locked set.
     */
    public final synchronized void reset(boolean clear) {
        if (DebugConfig.enabled)
            Log.i("Teletext", "Resetting the teletext instance, clear cache = " + clear);
        if (clear) {
            if (DebugConfig.enabled)
                Log.d("PageCache", "Erasing cache");
            cache.entries.clear();
            cache.recentOrder.clear();
            cache.locked.clear();
        }
        currentContent = null;
        currentMap = null;
        pendingPage = null;
        pendingMap = null;
        firstWorker.clearQueue();
        secondWorker.clearQueue();
        generation++;
    }

    /**
     * Interrupts both workers, which makes each leave its loop and shut its client down, and
     * unhooks this instance from the source so later results are not stored. Unlike reset, it does
     * not clear the queues.
     */
    public final synchronized void shutdown(boolean clear) {
        if (DebugConfig.enabled)
            Log.i("Teletext", "Shutting down the teletext instance");
        if (clear) {
            if (DebugConfig.enabled)
                Log.d("PageCache", "Erasing cache");
            cache.entries.clear();
            cache.recentOrder.clear();
            cache.locked.clear();
        }
        if (DebugConfig.enabled)
            Log.d(firstWorker.getName(), "Shutting down");
        firstWorker.interrupt();
        if (DebugConfig.enabled)
            Log.d(secondWorker.getName(), "Shutting down");
        secondWorker.interrupt();
        generation++;
        source.next = null;
    }

    @Override
    public final String toString() {
        return channel.getTitle();
    }

    public Teletext(PageSource source) {
        if (DebugConfig.enabled)
            Log.i("Teletext", "Starting channel: " + source.channel);
        this.source = source;
        this.channel = source.channel;

        this.cache = new PageCache();
        this.currentContent = null;
        this.currentMap = null;
        // The default page is locked in the cache before the workers start.
        this.currentPage = this.channel.getDefaultPage();
        this.generation = 0;
        this.prefetch = PrefetchMode.DISABLED;
        this.cache.lock(currentPage.getPage());

        // Add self to the chain
        source.next = this;
        // Used to facilitate thread handoff
        this.mainHandler = new Handler(Looper.getMainLooper());

        // Start worker threads
        firstWorker = new WorkerThread(this, "Teletext-Worker1");
        // Each worker builds its own HttpClient; here they only start, and requests reach them
        // later through prefetching or other callers of enqueue.
        secondWorker = new WorkerThread(this, "Teletext-Worker2");
        firstWorker.start();
        secondWorker.start();
    }
}
