/*
 * Drives TeletextParser through anonymous subclasses. Given HTML text, it parses that text; given
 * an HttpClient and a URL, it fetches first. parseFragment returns a PageSpec whose map holds the
 * link areas and whose contents is a TextPage. The shared constants PageSpec.NOT_PRESENT and
 * PageSpec.ERROR, or null, report missing, failed and cancelled fetches.
 */
package app.teletext.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Rect;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.StubServer;

/** The HTML page parser the text providers share: page-number links, rows, and the outcome of a fetch. */
@RunWith(RobolectricTestRunner.class)
public class TeletextParserTest
{
    private static final Rect GRID = PageSource.GRID_BOUNDS;

    @BeforeClass
    public static void awaitServer() throws Exception
    {
        StubServer.await();
    }

    private static TeletextParser fetched(HttpClient client, String url)
    {
        // Only the client and URL are given, so the parser has to fetch its HTML.
        return new TeletextParser(null, client, url, null) {};
    }

    @Test
    public void threeDigitPageNumbersInLinksBecomeLinkAreasWhereTheyAreWritten()
    {
        // Only 200 and 101 become links; 999, 1000 and abc stay plain text, and the newline starts
        // grid row 1.
        TeletextParser parser = new TeletextParser("<body>Sport <a>200</a> <a>999</a> <a>1000</a> <a>abc</a>\nWetter <a>101</a></body>", null, null, null) {};
        PageSpec spec = parser.parseFragment(null, GRID, GRID);

        List<String> links = new ArrayList<>();
        for (MapArea area : spec.map.areas)
            links.add(area.page + " " + area.area.toShortString());
        // "Sport " is 6 characters, so 200 covers columns 6 to 9 of row 0. "Wetter " is 7
        // characters, so 101 covers columns 7 to 10 of row 1.
        assertEquals("[200.1 [6,0][9,1], 101.1 [7,1][10,2]]", links.toString());
        TextPage page = (TextPage) spec.contents;
        // Rows are 40 characters apart in the character array, so row 1 starts at index 40.
        assertEquals("Sport 200 999 1000 abc", new String(page.source.chars, 0, 22));
        assertEquals("Wetter 101", new String(page.source.chars, 40, 10));
    }

    @Test
    public void aMissingFragmentOrA404IsNotPresentAFailedFetchAnErrorAndACancelledOneNothing()
    {
        // The fragment id "page" does not exist in this HTML, which gives NOT_PRESENT.
        assertSame(PageSpec.NOT_PRESENT, new TeletextParser("<body><p id='x'>1</p></body>", null, null, null) {}.parseFragment("page", GRID, GRID));

        HttpClient client = new HttpClient(true);
        // A URL that answers 404 is NOT_PRESENT, while a host that cannot be resolved is ERROR.
        assertSame(PageSpec.NOT_PRESENT, fetched(client, "https://teletekst-data.nos.nl/json/899-1").parseFragment(null, GRID, GRID));
        assertSame(PageSpec.ERROR, fetched(client, "https://no-such-broadcaster.invalid/100.html").parseFragment(null, GRID, GRID));
        // After the client is shut down, a parser built on it reports itself cancelled, and
        // parseFragment returns null.
        client.shutdown();
        TeletextParser cancelled = fetched(client, "https://teletext.zdf.de/teletext/zdf/seiten/klassisch/100.html");
        assertEquals(true, cancelled.isCancelled());
        assertNull(cancelled.parseFragment(null, GRID, GRID));
    }
}
