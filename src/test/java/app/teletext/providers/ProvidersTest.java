/*
 * Opens one channel for each distinct fetcher class through a Teletext engine and checks the pages
 * it loads. A second test repeats the default-page load under a Persian default locale. The static
 * load helper drives an engine the way the view model does. It clears the engine's current page,
 * contents and map under the engine's lock, queues a contents request and a map request on its two
 * workers, then polls the same fields under the lock until a result arrives or about fifteen
 * seconds pass. Failures go into one list and are reported together, so every provider is still
 * checked after an earlier one fails.
 */
package app.teletext.providers;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.teletext.page.ChannelInfo;
import app.teletext.page.FetchRequest;
import app.teletext.page.ImagePage;
import app.teletext.page.MapArea;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.Teletext;
import app.teletext.page.TextPage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testsupport.StubServer;

/**
 * Every registered provider, opened as the app opens a channel (ChannelRegistry.createFetcher and a
 * Teletext engine), against the stand-in server: its default page comes as a text or image page with
 * links, a linked page comes too, and a page the broadcaster does not have comes back as not present.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProvidersTest
{
    /**
     * Runs once before the tests: it waits for the local server, then builds the channel catalogue
     * only if the shared registry is still empty.
     */
    @BeforeClass
    public static void awaitServer() throws Exception
    {
        StubServer.await();
        // The catalogue is built once consent has been given (TeletextApplication / ActivityIntro).
        if (ChannelRegistry.channelsById.isEmpty())
            new ChannelRegistry();
    }

    /**
     * Returns a two-element array, contents then map. Either can still be null if the 300 polls of
     * 50 ms, about 15 seconds, run out.
     */
    private static Object[] load(Teletext teletext, PageNumber page) throws InterruptedException
    {
        // The reset happens under the engine's monitor, the same lock the poll below reads under,
        // so a result left from the previous page cannot end this wait.
        synchronized (teletext) {
            teletext.currentPage = page;
            teletext.currentContent = null;
            teletext.currentMap = null;
        }
        // As the view model asks: contents on the first worker, the map on the second.
        teletext.firstWorker.enqueue(new FetchRequest(page, 5, 1, null, null));
        teletext.secondWorker.enqueue(new FetchRequest(page, 5, 4, null, null));
        for (int i = 0; i < 300; i++) {
            synchronized (teletext) {
                PageContents contents = teletext.currentContent;
                // A real page waits for its map as well. NOT_PRESENT or ERROR ends the wait with
                // whatever map is set, which may be null.
                if (contents != null && (teletext.currentMap != null || contents == PageContents.NOT_PRESENT || contents == PageContents.ERROR))
                    return new Object[] { contents, teletext.currentMap };
            }
            Thread.sleep(50);
        }
        // On timeout the fields are read outside the lock, and the caller reports whatever partial
        // result is there.
        return new Object[] { teletext.currentContent, teletext.currentMap };
    }

    @Test
    public void everyProviderDeliversItsDefaultPageALinkedPageAndNotPresent() throws Exception
    {
        // Keyed by fetcher class, so channels served by the same provider class are tested once.
        // putIfAbsent keeps the first channel met, and channel number 0 is skipped.
        Map<Class<?>, ChannelInfo> oneChannelEach = new LinkedHashMap<>();
        for (ChannelInfo channel : ChannelRegistry.channelsById.values())
            if (channel.channelNumber != 0)
                oneChannelEach.putIfAbsent(ChannelRegistry.createFetcher(channel.channelNumber).getClass(), channel);
        // Fails before any page is fetched if fewer than 30 distinct fetcher classes were found.
        assertTrue(oneChannelEach.size() >= 30);

        List<String> failures = new ArrayList<>();
        for (Map.Entry<Class<?>, ChannelInfo> entry : oneChannelEach.entrySet()) {
            String name = entry.getKey().getSimpleName() + " (" + entry.getValue().name + ")";
            Teletext teletext = new Teletext(ChannelRegistry.createFetcher(entry.getValue().channelNumber));
            try {
                Object[] home = load(teletext, teletext.channel.getDefaultPage());
                if (!(home[0] instanceof TextPage || home[0] instanceof ImagePage)) {
                    failures.add(name + ": default page " + home[0]);
                    continue;
                }
                PageMap map = (PageMap) home[1];
                PageNumber linked = null;
                // If several areas qualify, the last one linking to page 101 or 200 wins. Its
                // subpage is dropped, and subpage 1 is requested below.
                if (map != null)
                    for (MapArea area : map.areas)
                        if (area.page.getPage() == 101 || area.page.getPage() == 200)
                            linked = area.page;
                if (linked == null) {
                    failures.add(name + ": no link to 101 or 200 in " + map);
                    continue;
                }
                Object[] next = load(teletext, new PageNumber(linked.getPage(), 1));
                if (!(next[0] instanceof TextPage || next[0] instanceof ImagePage))
                    failures.add(name + ": linked page " + next[0]);
                // Page 898 is expected to be absent for every provider. Anything but NOT_PRESENT
                // counts as a failure, including ERROR or the null a timeout leaves.
                Object[] missing = load(teletext, new PageNumber(898, 1));
                if (missing[0] != PageContents.NOT_PRESENT)
                    failures.add(name + ": missing page " + missing[0]);
            } finally {
                // Runs on the continue paths too, so each engine's workers stop before the next
                // channel's engine is created.
                teletext.shutdown(true);
            }
        }
        if (!failures.isEmpty())
            fail(String.join("\n", failures));
    }

    // Page addresses keep ASCII digits under a locale with digits of its own (Persian).
    @Test
    public void pageAddressesKeepAsciiDigitsUnderAPersianLocale() throws Exception
    {
        // The default locale is process-wide, so it is saved here and restored in finally for the
        // tests that run after this one.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("fa-IR"));
        List<String> failures = new ArrayList<>();
        try {
            // Only the first channel of each of the two lists is loaded.
            for (List<ChannelInfo> channels : Arrays.asList(NdrProvider.channels, SaarSource.CHANNELS)) {
                Teletext teletext = new Teletext(ChannelRegistry.createFetcher(channels.get(0).channelNumber));
                Object contents = load(teletext, teletext.channel.getDefaultPage())[0];
                if (!(contents instanceof TextPage))
                    failures.add(channels.get(0).name + ": " + contents);
                teletext.shutdown(true);
            }
        } finally {
            Locale.setDefault(before);
        }
        if (!failures.isEmpty())
            fail(String.join("\n", failures));
    }
}
