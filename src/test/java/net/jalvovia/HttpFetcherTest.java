package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.teletext.page.HttpClient;
import options.HttpOptions;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import parser.TextBodyParser;
import testsupport.StubServer;

/** The app's HTTP client against the stand-in teletext server, reached by the broadcasters' host names. */
@RunWith(RobolectricTestRunner.class)
public class HttpFetcherTest
{
    @BeforeClass
    public static void awaitServer() throws Exception
    {
        StubServer.await();
    }

    @Test
    public void fetchesAPageOverHttpsAndReportsAMissingOneAsNoBody() throws Exception
    {
        HttpClient client = new HttpClient(true);
        FetchResult page = client.fetch("https://teletekst-data.nos.nl/json/100-1", new TextBodyParser(), null);
        assertEquals(200, page.header.statusCode);
        assertTrue(((String) page.body).contains("101"));

        // Page 899 is expected to be missing on the server; the client must report the 404 in the
        // header and leave the body null rather than throw.
        FetchResult missing = client.fetch("https://teletekst-data.nos.nl/json/899-1", new TextBodyParser(), null);
        assertEquals(404, missing.header.statusCode);
        assertNull(missing.body);
        client.shutdown();
    }

    @Test
    public void sendsTheCacheInfoOfAnEarlierResponseBackAsAConditionalRequest() throws Exception
    {
        HttpClient client = new HttpClient(true);
        String url = "https://api-teletext.ceskatelevize.cz/teletext-api/?t=1";
        FetchResult first = client.fetch(url, new TextBodyParser(), null);
        assertEquals(200, first.header.statusCode);
        // The conditional request below depends on this value, so the first response must carry
        // cache information.
        assertNotNull(first.header.cacheControl);

        // Only the second HttpOptions argument is set, to the earlier response's cacheControl; the
        // others stay null.
        FetchResult again = client.fetch(url, new TextBodyParser(), new HttpOptions(null, first.header.cacheControl, null, null));
        assertEquals(304, again.header.statusCode);
        client.shutdown();
    }
}
