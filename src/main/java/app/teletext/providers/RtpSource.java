/*
 * Builds RTP teletext URLs from a page number and loads the link map and the contents separately.
 * loadMap fetches an HTML page, pulls link areas out with hrefPattern, and records ERROR,
 * NOT_PRESENT or the parsed map through storeMap. loadPage hands a PNG URL and crop rectangles to
 * PageParser.fetchImage and records the result through storeContents. Both URLs put the page's
 * hundreds in the folder name.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import widget.compat.DebugConfig;
import net.jalvovia.FetchResult;
import filter.PatternFilter;
import app.teletext.page.Provider;
import app.teletext.page.ChannelInfo;
import app.teletext.page.HttpClient;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;
import app.teletext.page.RequestHandler;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * Source RTP (Portugal)
 */
public class RtpSource extends RequestHandler {
    public static final List<ChannelInfo> CHANNELS = Collections.singletonList(
            new ChannelInfo(90, ChannelRegistry.portugal, 1,
                    new Provider("Rádio e Televisão de Portugal", "RTP", "https://www.rtp.pt/wportal/teletexto/"), Language.PORTUGUESE,
                    TeletextChannel.ChannelType.IMAGE_MAP, "RTP", "RTP Teletexto", 0, 4, RtpSource.class
            )
    );

	public final Rect cropRect = new Rect(0, 0, 40, 24);
	public final Rect cropRectShifted = new Rect(1, 0, 40, 24);
	public final Pattern mapPattern = Pattern.compile("(?si)<map.*?>.*?</map>");
	/**
	 * Captures page and subpage digits from an area link, with or without a "?url=" or "../NNN/"
	 * prefix; e.g. href="../100/123_0002.htm" gives groups "123" and "0002".
	 */
	public final Pattern hrefPattern = Pattern.compile("href=\".*?(?:\\?url=|)(?:\\.\\./\\d\\d\\d/|)(\\d+)_(\\d+).htm\"");

    @Override
    public final void loadMap(HttpClient client, PageNumber pageNumber) {
        if (DebugConfig.enabled)
            Log.i(tag, "Fetching page map area: " + pageNumber);

        int pageNum = pageNumber.getPage();
        int subPageNum = pageNumber.getSubpage();

        // The folder is the page's hundreds with "00" appended, the page is padded to three digits
        // and the subpage to four: page 123 subpage 2 gives .../fab-txt/100/123_0002.htm.
        String url = String.format(Locale.US, "https://www.rtp.pt/wportal/fab-txt/%1$d00/%2$03d_%3$04d.htm", pageNum / 100, pageNum, subPageNum);

        // stays null when nothing was fetched
        PageMap map = null;
        FetchResult response = null;
        try {
        	// Any exception from the fetch becomes an ERROR map instead of propagating.
        	response = client.fetch(url, new PatternFilter(mapPattern), null);
        } catch(Exception e) {
            map = PageMap.ERROR;
        }

        if (response != null) {
            if (response.body == null)
                map = PageMap.NOT_PRESENT;
            else {
                Scanner sc = new Scanner((String) response.body);
                map = PageParser.parseImageMap(sc, hrefPattern, PageParser.DEFAULT_OFFSET);
                // A body with no recognisable areas is treated like a missing page.
                if (map == null)
                	map = PageMap.NOT_PRESENT;
            }
        }
        storeMap(pageNumber, map);
    }

    @Override
    public final void loadPage(HttpClient client, PageNumber pageNumber) {
        if (DebugConfig.enabled)
            Log.i(tag, "Fetching page contents: " + pageNumber);

        int pageNum = pageNumber.getPage();
        int subPageNum = pageNumber.getSubpage();

        String url = String.format(Locale.US, "https://www.rtp.pt/wportal/fab-txt/%1$d00/%2$03d_%3$04d.png", pageNum / 100, pageNum, subPageNum);
        // The shifted rectangle, starting one column in, fills both of the last two rectangle
        // slots.
        PageContents contents = PageParser.fetchImage(client, url, cropRect, cropRectShifted, cropRectShifted, null);
        storeContents(pageNumber, contents);
    }
}
