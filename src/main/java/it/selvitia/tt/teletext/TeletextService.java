/*
 * Runs page loading for one teletext channel. Requests go to two worker threads, each draining its
 * own queue, filling what it can from the shared PageCache and handing the rest to the host's
 * loadPage. Results arrive through the PageListener methods, which cache them. For the page on
 * display, they also store it as current, post the waiting UI callback on the main thread and
 * queue prefetches: neighbour pages on the first worker, map links on the second. Service state is
 * guarded by the instance lock, while loading runs outside it. reset drops pending work and
 * display state; shutdown stops both threads and detaches from the host.
 */
package it.selvitia.tt.teletext;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.internal.ads.d61;

import f7.TeletextViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import n7.PageAddress;
import n7.PageCache;
import n7.PageContents;
import n7.PageListener;
import n7.PageLoader;
import n7.PageMapArea;

import q7.Debug;

import z7.ErrorReporter;

public final class TeletextService implements PageListener {

	public enum PrefetchMode {
		DISABLED, ONLY_NEXT, FULL
	}

	/**
	 * DISABLED queues no prefetches. ONLY_NEXT queues the next subpage and the next page. FULL
	 * also adds the previous page and every map link.
	 */
	public PrefetchMode prefetchMode = PrefetchMode.DISABLED;

	public final TeletextHost host;
	public final TeletextChannel channel;
	public final Handler mainHandler;
	public final PageCache cache = new PageCache();
	public final d61 pageQueue = new d61();
	/**
	 * Incremented on each reset and shutdown.
	 */
	public int generation = 0;

	public PageContents currentPage = null;
	public PageMapArea currentMap = null;
	public PageAddress currentPageId;

	/**
	 * One-shot callbacks: each is posted when the current page's contents or map arrive, then
	 * cleared.
	 */
	public Runnable pendingPageCallback;
	public Runnable pendingMapCallback;

	public final PageWorker firstWorker = new PageWorker("Teletext-Worker1");
	public final PageWorker secondWorker = new PageWorker("Teletext-Worker2");

	public final class PageWorker extends Thread {

		/**
		 * Unbounded queue; take in run blocks until a request arrives or the thread is
		 * interrupted.
		 */
		public final LinkedBlockingQueue<TeletextHost.PageRequest> requests = new LinkedBlockingQueue<TeletextHost.PageRequest>();
		public final PageLoader pageLoader = new PageLoader(false);

		public PageWorker(String name) {
			super(name);
		}

		public void enqueue(TeletextHost.PageRequest request) {
			if (Debug.enabled) Log.d(getName(), "Queued request: " + request);
			requests.add(request);
		}

		public void clearRequests() {
			if (Debug.enabled) Log.d(getName(), "Clearing all pending requests (" + requests.size() + ")");
			requests.clear();
			pageLoader.cancel();
		}

		@Override
		public void run() {
			// The loop ends on interruption, seen either here between requests or as
			// InterruptedException from take.
			while (!isInterrupted()) {
				try {
					TeletextHost.PageRequest request = requests.take();

					// Find it in cache
					if (request.contents == null)
						request.contents = findCachedPageContents(request.pageId);
					if (request.mapArea == null)
						request.mapArea = findCachedMapArea(request.pageId);

					// Skip if everything requested is already available
					if (request.flags == request.requestedFlags
						&& ((request.flags == 1 && request.contents != null)
							|| (request.flags == 4 && request.mapArea != null)
							|| (request.flags == 5 && request.contents != null && request.mapArea != null)))
						continue;

					// Reached when flags differ from requestedFlags, or when the parts they name
					// are not all cached (1 contents, 4 map area, 5 both). The host then loads
					// with this worker's own loader, outside the service lock.
					TeletextHost h = host;
					if (h != null)
						h.loadPage(pageLoader, request);
				}
				catch (InterruptedException e) {
					// An interrupt from shutdown while blocked in take ends the loop.
					break;
				}
				catch (Exception e) {
					// Any other failure is logged or reported, and the worker goes on to the next
					// request.
					if (Debug.enabled)
						Log.e("Teletext", "Unhandled exception in the teletext pages processing", e);
					else
						ErrorReporter.report(e);
				}
			}

			// The loader is closed only after the loop exits, on this worker's own thread.
			pageLoader.close();

			if (Debug.enabled) Log.d(getName(), "Exiting, bye");
		}
	}

	public TeletextService(TeletextHost host) {
		if (Debug.enabled) Log.i("Teletext", "Starting channel: " + host.channel);
		this.host = host;
		this.channel = host.channel;
		// Starts at the channel's entry page, subpage 1.
		currentPageId = channel.getPageAddress();
		cache.setCurrentPage(currentPageId.getPage());
		// The host gets its reference before the workers start; shutdown clears it again.
		host.service = this;
		mainHandler = new Handler(Looper.getMainLooper());
		firstWorker.start();
		secondWorker.start();
	}

	@Override
	public synchronized void onPageContents(PageAddress pageId, PageContents contents) {
		if (contents == null)
			return;
		if (Debug.enabled) Log.i("Teletext", "Got page contents " + pageId + ":" + contents);

		// MISSING is not cached, but it still becomes the current page below, so the waiting
		// callback fires.
		if (contents != PageContents.MISSING)
			cache.putContents(pageId, contents);

		// Is it the page we're displaying?
		if (pageId.equals(currentPageId)) {

			// Yes, so notify the listener
			currentPage = contents;
			// The callback runs on the main thread and is then cleared, so each registration fires
			// at most once.
			if (pendingPageCallback != null) {
				mainHandler.post(pendingPageCallback);
				pendingPageCallback = null;
			}

			// Prefetch neighbour pages
			prefetchNeighbours();
		}
	}

	@Override
	public synchronized void onPageMap(PageAddress pageId, PageMapArea mapArea) {
		if (mapArea == null)
			return;
		if (Debug.enabled) Log.i("Teletext", "Got page map area " + pageId + ":" + mapArea);

		// Same rule as for contents: a MISSING map area is not cached, but it is still delivered.
		if (mapArea != PageMapArea.MISSING)
			cache.putMapArea(pageId, mapArea);

		// Is it the page we're displaying?
		if (pageId.equals(currentPageId)) {

			// Yes, so notify the listener
			currentMap = mapArea;
			if (pendingMapCallback != null) {
				mainHandler.post(pendingMapCallback);
				pendingMapCallback = null;
			}

			// Prefetch pages linked from this page
			prefetchMapPages(mapArea);
		}
	}

	private synchronized PageContents findCachedPageContents(PageAddress pageId) {
		PageCache.Entry entry = cache.getEntry(pageId.getPage());
		// The low byte of the subpage indexes the entry's stored contents; the result is null when
		// the page has no entry.
		return entry == null ? null : entry.contents.get(pageId.subpage & 0xff);
	}

	public synchronized PageMapArea findCachedMapArea(PageAddress pageId) {
		PageCache.Entry entry = cache.getEntry(pageId.getPage());
		return entry == null ? null : entry.mapAreas.get(pageId.subpage & 0xff);
	}

	public synchronized PageContents getPageContents() {
		return currentPage;
	}

	public synchronized PageMapArea getMapArea() {
		return currentMap;
	}

	public synchronized void setPageCallback(TeletextViewModel.PageContentsCallback callback) {
		// If the current page is already here, the callback is posted at once instead of waiting;
		// a null callback just clears the pending one.
		if (currentPage != null && callback != null) {
			mainHandler.post(callback);
			pendingPageCallback = null;
		}
		else {
			pendingPageCallback = callback;
		}
	}

	public synchronized void setMapCallback(TeletextViewModel.MapAreaCallback callback) {
		if (currentMap != null && callback != null) {
			mainHandler.post(callback);
			pendingMapCallback = null;
		}
		else {
			pendingMapCallback = callback;
		}
	}

	public synchronized void prefetchNeighbours() {
		if (prefetchMode != PrefetchMode.DISABLED) {
			// Next subpage, then the neighbour pages
			if (currentPage != PageContents.MISSING && currentPage != PageContents.INVALID) {
				firstWorker.enqueue(new TeletextHost.PageRequest(new PageAddress(
					currentPageId.getPage(), (currentPageId.subpage & 0xff) + 1)));
				firstWorker.enqueue(new TeletextHost.PageRequest(currentPageId.nextPage()));
				if (prefetchMode == PrefetchMode.FULL)
					firstWorker.enqueue(new TeletextHost.PageRequest(currentPageId.previousPage()));
			}
		}
	}

	public synchronized void prefetchMapPages(PageMapArea mapArea) {
		if (prefetchMode == PrefetchMode.FULL) {
			List<PageMapArea.Link> links = mapArea.links;
			List<PageAddress> linkedPages;
			if (links == null)
				linkedPages = new ArrayList<PageAddress>(0);
			else {
				linkedPages = new ArrayList<PageAddress>(links.size());
				for (PageMapArea.Link link : links)
					linkedPages.add(link.target);
			}
			// Link targets go to the second worker, keeping them in a separate queue from
			// neighbour prefetches; a null link list queues nothing.
			for (PageAddress page : linkedPages)
				secondWorker.enqueue(new TeletextHost.PageRequest(page));
		}
	}

	public synchronized void reset(boolean clearCache) {
		if (Debug.enabled) Log.i("Teletext", "Resetting the teletext instance, clear cache = " + clearCache);
		// Empties the cache's three collections. The workers keep running and only lose their
		// queued requests.
		if (clearCache) {
			if (Debug.enabled) Log.d("TxtCache", "Erasing cache");
			cache.entries.clear();
			cache.accessOrder.clear();
			cache.keptPages.clear();
		}
		currentPage = null;
		currentMap = null;
		pendingPageCallback = null;
		pendingMapCallback = null;
		firstWorker.clearRequests();
		secondWorker.clearRequests();
		generation++;
	}

	public synchronized void shutdown(boolean clearCache) {
		if (Debug.enabled) Log.i("Teletext", "Shutting down the teletext instance");
		if (clearCache) {
			if (Debug.enabled) Log.d("TxtCache", "Erasing cache");
			cache.entries.clear();
			cache.accessOrder.clear();
			cache.keptPages.clear();
		}
		if (Debug.enabled) Log.d(firstWorker.getName(), "Shutting down");
		// Interrupting ends each worker's loop; current page, map and callbacks are left as they
		// are.
		firstWorker.interrupt();
		if (Debug.enabled) Log.d(secondWorker.getName(), "Shutting down");
		secondWorker.interrupt();
		generation++;
		host.service = null;
	}

	public synchronized PageAddress pollPageRequest() {
		ArrayList<?> queue = (ArrayList<?>) pageQueue.b;
		// Takes the last address in the list, so the newest one is served first; an empty list
		// gives null.
		PageAddress pageId = queue.size() == 0 ? null : (PageAddress) queue.remove(queue.size() - 1);
		if (pageId != null) {
			int pgNumber = pageId.getPage();
			int currentPgNumber = host.channel.getPageAddress().getPage();
			// Every page except the channel's start page is touched in the cache on each poll.
			if (pgNumber != currentPgNumber)
				cache.touchPage(pgNumber);
		}

		return pageId;
	}

	@Override
	public String toString() {
		return channel.getDisplayName();
	}
}
