package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import widget.compat.DebugConfig;
import net.jalvovia.FetchResult;
import filter.PatternFilter;
import app.teletext.page.HttpClient;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;
import app.teletext.page.RequestHandler;
import teletext.render.StringHelper;

import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

public abstract class GifPageFetcher extends RequestHandler
{
    /**
     * Case-insensitive and dot-all, so a map spanning several lines is matched as one block.
     */
    public final Pattern mapPattern =
        Pattern.compile("(?si)<map.*?>.*?</map>");
    /**
     * Captures page and subpage from links such as href="101-02.htm".
     */
    public final Pattern linkPattern =
        Pattern.compile("(?i)href=\"(\\d+)-(\\d+).htm\"");
    /**
     * Arguments are page, subpage, hundreds and alias. For page 101, subpage 2 and alias A, the
     * image is A/images/101-02.gif and the page is A/101-02.htm.
     */
    public final String imageUrlFormat = "%4$s/images/%1$03d-%2$02d.gif";
    public final String pageUrlFormat = "%4$s/%1$03d-%2$02d.htm";
    public final Rect fullRect;
    public final Rect altRect;
    public final Rect altRectShifted;

    public GifPageFetcher()
    {
        fullRect = new Rect(0, 0, 40, 24);
        altRect = new Rect(1, 0, 40, 23);
        altRectShifted = new Rect(1, 1, 40, 23);
    }

    @Override public final void loadMap(HttpClient client, PageNumber pageNumber)
    {
        if (DebugConfig.enabled)
        {
            Log.i(tag, StringHelper.concatDescribable("Fetching page map area: ", pageNumber));
        }

        String pageUrl = String.format(Locale.US, pageUrlFormat, pageNumber.getPage(),
            pageNumber.getSubpage(), pageNumber.getPage() / 100, channel.firstAlias());
        if (!pageUrl.startsWith("http"))
        {
            pageUrl = "https://" + pageUrl;
        }

        FetchResult fetchResult;

        try
        {
            fetchResult = client.fetch(pageUrl,
                new PatternFilter(mapPattern), null);
        }
        catch (Exception e)
        {
            storeMap(pageNumber, PageMap.ERROR);
            return;
        }

        // A null result stores nothing at all, unlike the exception case and the empty-body case.
        if (fetchResult == null)
        {
            return;
        }

        String page = (String) fetchResult.body;

        if (page == null)
        {
            storeMap(pageNumber, PageMap.NOT_PRESENT);
            return;
        }

        Scanner scanner = new Scanner(page);
        PageMap map = PageParser.parseImageMap(scanner, linkPattern, PageParser.DEFAULT_OFFSET);
        // A map the parser cannot build is stored as not present, so the stored map is never null.
        storeMap(pageNumber, map != null ? map : PageMap.NOT_PRESENT);
    }

    @Override public final void loadPage(HttpClient client, PageNumber pageNumber)
    {
        if (DebugConfig.enabled)
        {
            Log.i(tag, StringHelper.concatDescribable("Fetching page contents: ", pageNumber));
        }

        String contentUrl = String.format(Locale.US, imageUrlFormat, pageNumber.getPage(),
            pageNumber.getSubpage(), pageNumber.getPage() / 100, channel.firstAlias());
        if (!contentUrl.startsWith("http"))
        {
            contentUrl = "https://" + contentUrl;
        }
        PageContents contents = PageParser.fetchImage(client,
            contentUrl, fullRect, altRect, altRectShifted, null);

        storeContents(pageNumber, contents);
    }
}
