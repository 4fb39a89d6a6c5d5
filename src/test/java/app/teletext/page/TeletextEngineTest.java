/*
 * Tests Teletext, the engine between the screen and a PageSource. Results passed to storeContents
 * and storeMap go into its cache. When they are for the current page they run the tasks registered
 * with whenPageReady or whenMapReady on the main looper, which is why the tests idle it. Stored
 * pages can also send prefetch requests to the two worker threads. RecordingSource logs each
 * request with the name of the worker that made it. Every engine built through start is collected
 * in started and shut down after each test.
 */
package app.teletext.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import app.teletext.providers.ChannelRegistry;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.StubServer;

/** The page engine between the screen and a provider: current page, waiting tasks, cache, prefetch, reset. */
@RunWith(RobolectricTestRunner.class)
public class TeletextEngineTest
{
    /**
     * Storing HOME makes it the current content, as the first test shows, while other page numbers
     * only fill the cache.
     */
    private static final PageNumber HOME = new PageNumber(100, 1);
    private final List<Teletext> started = new ArrayList<>();

    /** A source that records what the workers ask it for, as "worker page". */
    private static final class RecordingSource extends PageSource
    {
        /**
         * Synchronized because both worker threads add to the list while the test thread reads it.
         */
        final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

        RecordingSource()
        {
            channel = channel(80);
        }

        @Override
        public void handleRequest(HttpClient client, FetchRequest request)
        {
            // Strips the "Teletext-" prefix from the thread name, giving entries such as "Worker1
            // 101.1".
            requests.add(Thread.currentThread().getName().replace("Teletext-", "") + " " + request.pageNumber);
        }
    }

    @BeforeClass
    public static void awaitServer() throws Exception
    {
        StubServer.await();
    }

    private static ChannelInfo channel(int id)
    {
        // The ChannelRegistry instance is thrown away; creating it is what fills channelsById, and
        // it is built only when that map is still empty.
        if (ChannelRegistry.channelsById.isEmpty())
            new ChannelRegistry();
        return ChannelRegistry.channelsById.get(id);
    }

    private Teletext start(PageSource source)
    {
        Teletext teletext = new Teletext(source);
        started.add(teletext);
        return teletext;
    }

    @After
    public void stop()
    {
        for (Teletext teletext : started)
            teletext.shutdown(true);
    }

    private static TextPage page()
    {
        // A blank screen with the grid bounds used for all three rects; tests use it as an
        // ordinary successfully fetched page.
        return new TextPage(new teletext.render.TeletextScreen(), PageSource.GRID_BOUNDS, PageSource.GRID_BOUNDS, PageSource.GRID_BOUNDS);
    }

    private static PageMap linksTo(int page)
    {
        // One link area over the first three cells of row 0, pointing at subpage 1 of the given
        // page.
        return new PageMap(PageSource.GRID_BOUNDS, new ArrayList<>(Arrays.asList(new MapArea(new Rect(0, 0, 3, 1), new PageNumber(page, 1)))), null);
    }

    /** Sends a last request to both workers and returns what the source got before it. */
    private static List<String> requestsBefore(Teletext teletext, RecordingSource source) throws InterruptedException
    {
        // Both workers get page 555.1 as a last request, and the test polls for up to 200 × 20 ms,
        // about 4 s, until both have logged it. This lets requests queued earlier reach the source
        // first. The two 555.1 entries are removed afterwards, so the result holds only those
        // earlier requests.
        teletext.firstWorker.enqueue(new FetchRequest(new PageNumber(555, 1)));
        teletext.secondWorker.enqueue(new FetchRequest(new PageNumber(555, 1)));
        for (int i = 0; i < 200 && !(source.requests.contains("Worker1 555.1") && source.requests.contains("Worker2 555.1")); i++)
            Thread.sleep(20);
        List<String> got = new ArrayList<>(source.requests);
        got.remove("Worker1 555.1");
        got.remove("Worker2 555.1");
        return got;
    }

    @Test
    public void onlyTheCurrentPagesResultWakesTheWaitingTaskWhileOtherPagesFillTheCache()
    {
        Teletext teletext = start(new RecordingSource());
        AtomicInteger shown = new AtomicInteger();
        teletext.whenPageReady(shown::incrementAndGet);

        TextPage other = page();
        // Page 101 is not the current page: the waiting task stays asleep and getContent stays
        // null, but the result is cached.
        teletext.storeContents(new PageNumber(101, 1), other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown.get());
        assertNull(teletext.getContent());
        assertSame(other, teletext.cache.getEntry(101).contents.get(1));

        TextPage home = page();
        // The result for HOME runs the waiting task once and becomes the current content.
        teletext.storeContents(HOME, home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown.get());
        assertSame(home, teletext.getContent());

        // A task registered after the current page is ready still runs, which raises the count to
        // 2.
        teletext.whenPageReady(shown::incrementAndGet);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shown.get());
    }

    @Test
    public void anErrorIsShownButNeverCachedSoItIsFetchedAgainWhileNotPresentComesFromTheCache() throws Exception
    {
        RecordingSource source = new RecordingSource();
        Teletext teletext = start(source);
        // FULL prefetch is set, yet the expected request list shows that the ERROR result triggers
        // no prefetch.
        teletext.prefetch = Teletext.PrefetchMode.FULL;
        teletext.storeContents(HOME, PageContents.ERROR);
        teletext.storeMap(HOME, PageMap.ERROR);
        teletext.storeContents(new PageNumber(101, 1), PageContents.NOT_PRESENT);
        assertSame(PageContents.ERROR, teletext.getContent());
        assertSame(PageMap.ERROR, teletext.getMap());
        // ERROR is shown as the current content and map but leaves no cache entry for page 100.
        assertNull(teletext.cache.getEntry(100));

        teletext.firstWorker.enqueue(new FetchRequest(HOME));
        teletext.firstWorker.enqueue(new FetchRequest(new PageNumber(101, 1)));
        // Of the two queued pages, only 100.1 reaches the source: it has no cache entry, while
        // 101.1 is answered by its cached NOT_PRESENT.
        assertEquals(Arrays.asList("Worker1 100.1"), requestsBefore(teletext, source));
    }

    @Test
    public void prefetchAsksForTheNeighboursAndLinksThatItsModeAllows() throws Exception
    {
        List<List<String>> asked = new ArrayList<>();
        // values() runs in declaration order, so asked.get(0), get(1) and get(2) belong to the
        // first three modes; sorting removes any dependence on which worker finished first.
        for (Teletext.PrefetchMode mode : Teletext.PrefetchMode.values()) {
            RecordingSource source = new RecordingSource();
            Teletext teletext = start(source);
            teletext.prefetch = mode;
            teletext.storeContents(HOME, page());
            teletext.storeMap(HOME, linksTo(300));
            List<String> requests = requestsBefore(teletext, source);
            Collections.sort(requests);
            asked.add(requests);
        }
        // The first mode asks for nothing. The second asks Worker1 for the next subpage (100.2)
        // and the next page (101.1). The third also asks Worker1 for the previous page, which
        // wraps to 899.1, and asks Worker2 for the linked page 300.1.
        assertEquals(Collections.emptyList(), asked.get(0));
        assertEquals(Arrays.asList("Worker1 100.2", "Worker1 101.1"), asked.get(1));
        assertEquals(Arrays.asList("Worker1 100.2", "Worker1 101.1", "Worker1 899.1", "Worker2 300.1"), asked.get(2));
    }

    @Test
    public void resetForgetsTheCurrentPageAndItsWaitingTaskAndClearsTheCacheOnlyWhenAsked()
    {
        Teletext teletext = start(new RecordingSource());
        teletext.storeContents(HOME, page());
        teletext.storeContents(new PageNumber(101, 1), page());
        AtomicInteger mapShown = new AtomicInteger();
        teletext.whenMapReady(mapShown::incrementAndGet);
        int generation = teletext.generation;

        // reset(false) clears the current page and bumps generation by exactly one but keeps the
        // cache. The later map for HOME then wakes nothing, because the waiting map task was
        // dropped.
        teletext.reset(false);
        assertNull(teletext.getContent());
        assertEquals(generation + 1, teletext.generation);
        assertNotNull(teletext.cache.getEntry(101));
        teletext.storeMap(HOME, linksTo(300));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, mapShown.get());

        // reset(true) also empties the cache, and no map remains.
        teletext.reset(true);
        assertTrue(teletext.cache.entries.isEmpty());
        assertNull(teletext.getMap());
    }

    @Test
    public void shutdownEndsTheWorkersEvenInTheMiddleOfAFetchAndDropsResultsThatArriveLate() throws Exception
    {
        // A loopback socket with backlog 1 that is never accepted from, so the fetch below
        // connects but never gets a reply and blocks.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CountDownLatch fetching = new CountDownLatch(1);
            PageSource source = new PageSource() {
                {
                    channel = channel(80);
                }

                @Override
                public void handleRequest(HttpClient client, FetchRequest request)
                {
                    // Counted down as soon as a worker begins handling, so the test knows a fetch
                    // is under way.
                    fetching.countDown();
                    try {
                        client.fetch("http://127.0.0.1:" + silent.getLocalPort() + "/100.html", true, null);
                    } catch (IOException interrupted) {
                        // the provider gives up on the page
                    }
                }
            };
            Teletext teletext = start(source);
            teletext.firstWorker.enqueue(new FetchRequest(HOME));
            assertTrue(fetching.await(5, TimeUnit.SECONDS));
            // The extra 300 ms lets the worker get into the blocking fetch before shutdown.
            // shutdown(false) must still end both workers within their 5 s joins.
            Thread.sleep(300);
            teletext.shutdown(false);
            teletext.firstWorker.join(5000);
            teletext.secondWorker.join(5000);
            assertFalse(teletext.firstWorker.isAlive() || teletext.secondWorker.isAlive());

            // A result that arrives from the source after shutdown must not become the current
            // content.
            source.storeContents(HOME, page());
            assertNull(teletext.getContent());
        }
    }

    @Test
    public void aProviderMarksTheEndOfTheSubpagesAsNotPresentAfterItsCount() throws Exception
    {
        // Uses the real fetcher for channel 80 and polls up to 300 × 20 ms, about 6 s, for page
        // 100 to appear.
        Teletext teletext = start(ChannelRegistry.createFetcher(80));
        teletext.firstWorker.enqueue(new FetchRequest(HOME));
        for (int i = 0; i < 300 && teletext.getContent() == null; i++)
            Thread.sleep(20);
        assertTrue(teletext.getContent() instanceof TextPage);
        // Reads the cache while holding the engine's monitor, the same object the test
        // synchronizes on for the whole check.
        synchronized (teletext) {
            CacheEntry entry = teletext.cache.getEntry(100);
            // After the fetch only the end marker is set: subpage 3 is NOT_PRESENT, while subpage
            // 2 has no contents yet.
            assertSame(PageContents.NOT_PRESENT, entry.contents.get(3));
            assertNull(entry.contents.get(2));
        }
    }
}
