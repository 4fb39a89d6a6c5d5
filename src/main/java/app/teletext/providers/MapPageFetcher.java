/*
 * Base for providers that publish each subpage as an HTML page with an image map, plus a separate
 * page image. Subclasses set the URL formats and rectangles in their constructors and may override
 * countPages and usesAltRects. handleRequest first loads the map when the request calls for it,
 * which also yields the subpage count and can end the request early. It then fetches the image if
 * the request needs contents and its thread mask allows it.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import widget.compat.DebugConfig;
import net.jalvovia.FetchResult;
import app.teletext.page.ChannelInfo;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;
import app.teletext.page.PageSource;

import java.util.Locale;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public abstract class MapPageFetcher extends PageSource
{
    /**
     * Matches area links such as ../101/101_0002.htm or 101_0002.htm, capturing page and subpage.
     */
    public final Pattern linkPattern =
        Pattern.compile("(?:\\.\\./\\d\\d\\d/|)(\\d+)_(\\d+).htm");
    public String logTag;
    public String mapUrlFormat;
    public String contentUrlFormat;
    public Rect fullRect;
    public Rect subRect;
    public Rect subRectAlt;
    public Rect shiftedRect;
    public Rect shiftedRectAlt;

    /**
     * Subclasses return the number of subpages found in the map page of subpage 1. The default of
     * -4 tells handleRequest the count is unknown, so no end marker is stored.
     */
    public int countPages(Document doc)
    {
        // subpage count unknown
        return -4;
    }

    /**
     * Returning true selects shiftedRect and shiftedRectAlt for the image instead of subRect and
     * subRectAlt.
     */
    public boolean usesAltRects(ChannelInfo channel)
    {
        return false;
    }

    @Override public final void setChannel(ChannelInfo channel)
    {
        this.channel = channel;
        logTag = channel.provider.name;
    }

    @Override public final void handleRequest(HttpClient client, FetchRequest req)
    {
        PageNumber pageNumber = req.pageNumber;
        int page = pageNumber.getPage();
        int subpage = pageNumber.getSubpage();
        int threadMask = req.threadMask;

        // The map is loaded for subpage 1 when bit 0 of the thread mask is set or contents are not
        // needed. For other subpages it is loaded only on the UI thread and only when a map is
        // needed.
        if (pageNumber.getSubpage() == 1 && ((threadMask & 1) != 0 ||
            !req.needsContents()) ||
            pageNumber.getSubpage() != 1 && req.isOnUiThread() && req.needsMap())
        {
            if (DebugConfig.enabled)
            {
                Log.i(logTag, "Fetching page map area: " + pageNumber);
            }

            // -1: interrupted, -2: map error, -3: page not present, -4: subpage count unknown
            int subpageCount;

            // Both formats get hundreds, page, subpage and alias in that order; page 205 gives 2
            // as the first argument.
            String mapUrl = String.format(Locale.US, mapUrlFormat, pageNumber.getPage() / 100,
                pageNumber.getPage(), pageNumber.getSubpage(), channel.firstAlias());

            FetchResult fetchResult = null;

            try
            {
                fetchResult = client.fetch(mapUrl, true, null);
                subpageCount = 0;
            }
            catch (Exception e)
            {
                storeMap(pageNumber, PageMap.ERROR);
                subpageCount = -2;
            }

            // Zero here means the fetch returned without throwing.
            if (subpageCount == 0)
            {
                if (fetchResult == null)
                {
                    // we were interrupted, exit immediately without fetching contents
                    return;
                }

                try
                {
                    Document doc = Jsoup.parse((String) fetchResult.body);

                    Element imgElement = doc.getElementById("FABTTXImage");
                    // Without the FABTTXImage element the page is treated as missing.
                    if (imgElement == null)
                    {
                        // no page image
                        storeMap(pageNumber, PageMap.NOT_PRESENT);
                        subpageCount = -3;
                    }
                    else
                    {
                        String title = imgElement.attr("alt");
                        String name = imgElement.attr("usemap");

                        if (title.isEmpty())
                        {
                            title = null;
                        }

                        PageMap pageMap = null;

                        // Only a usemap of the form #name with a non-empty name is followed. If it
                        // is not followed, or the map element is absent, an empty PageMap still
                        // carries the title.
                        if (name.length() > 1 && name.charAt(0) == '#')
                        {
                            Element map = doc.getElementById(name.substring(1));
                            if (map != null)
                            {
                                pageMap = PageParser.parseHtmlMap(map.getElementsByTag("area"), "alt", linkPattern);
                            }
                        }

                        if (pageMap == null)
                        {
                            pageMap = new PageMap();
                        }
                        pageMap.title = title;
                        storeMap(pageNumber, pageMap);

                        if (subpage == 1)
                        {
                            subpageCount = countPages(doc);
                            // A count of 0 from countPages is raised to 1.
                            if (subpageCount == 0)
                            {
                                subpageCount = 1;
                            }
                        }
                        else
                        {
                            subpageCount = 0;
                        }
                    }
                }
                catch (Exception e)
                {
                    if (DebugConfig.enabled)
                    {
                        Log.w(logTag, "Exception parsing map: " + pageNumber, e);
                    }

                    // Any parse failure, including one thrown by countPages, stores a not-present
                    // map and counts as a map error.
                    storeMap(pageNumber, PageMap.NOT_PRESENT);
                    subpageCount = -2;
                }
            }

            if (subpageCount == -1)
            {
                return;
            }

            if (pageNumber.getSubpage() == 1)
            {
                // For subpage 1 a missing page also stores not-present contents and skips the
                // image fetch; other subpages go on to the image.
                if (subpageCount == -3)
                {
                    storeContents(pageNumber, PageContents.NOT_PRESENT);
                    return;
                }

                // With a known count, the subpage just past the last is marked not present: a
                // count of 3 marks subpage 4.
                if (subpageCount != -2 && subpageCount != -4)
                {
                    storeContents(new PageNumber(page, subpageCount + 1), PageContents.NOT_PRESENT);
                }
            }
        }

        // Contents are fetched only when needed and when bit 0 of the thread mask is set, which
        // can be in the same call that loaded the map.
        if (req.needsContents() && (threadMask & 1) != 0)
        {
            if (DebugConfig.enabled)
            {
                Log.i(logTag, "Fetching page contents: " + pageNumber);
            }

            String contentUrl = String.format(Locale.US, contentUrlFormat, pageNumber.getPage() / 100,
                pageNumber.getPage(), pageNumber.getSubpage(), channel.firstAlias());
            boolean altRect = usesAltRects(channel);
            PageContents contents = PageParser.fetchImage(client, contentUrl, fullRect,
                altRect ? shiftedRect : subRect, altRect ? shiftedRectAlt : subRectAlt, null);

            storeContents(pageNumber, contents);
        }
    }
}
