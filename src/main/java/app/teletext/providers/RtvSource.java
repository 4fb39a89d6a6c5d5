/*
 * Loads RTV SLO teletext in two parts: an HTML page whose first map element supplies the link
 * areas, and a PNG image for the page contents. loadMap sends a desktop browser user agent. It
 * records ERROR when the fetch throws, stores nothing when the fetch returns null, and stores
 * NOT_PRESENT when the HTML cannot be turned into a map. loadPage builds the image URL and passes
 * it, with three crop rectangles, to PageParser.fetchImage.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import widget.compat.DebugConfig;
import net.jalvovia.FetchResult;
import options.HttpOptions;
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
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Source RTV (Slovenia)
 */
public class RtvSource extends RequestHandler {
    public static final List<ChannelInfo> CHANNELS = Collections.singletonList(
            new ChannelInfo(110, ChannelRegistry.slovenia, 1,
                    new Provider("Radiotelevizija Slovenija javni zavod", "RTV", "https://teletext.rtvslo.si/"), Language.SLOVENE,
                    TeletextChannel.ChannelType.IMAGE_MAP, "RTV", "RTV SLO Teletekst", 0, 3, RtvSource.class
            )
    );

	public final Rect cropRect = new Rect(0, 0, 40, 24);
	public final Rect cropRectShifted = new Rect(1, 0, 40, 24);
	public final Rect cropRectAlt = new Rect(1, 0, 40, 24);
	/**
	 * Matches "page/subpage" pairs in area hrefs, e.g. ".../101/2" yields groups "101" and "2".
	 */
	public static final Pattern pagePattern = Pattern.compile("(\\d+)/(\\d+)");
	/**
	 * Browser user agent sent with map requests.
	 */
	public final HttpOptions requestOptions = new HttpOptions("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:16.0) Gecko/20100101 Firefox/16.0", null, null, null);

    @Override
    public final void loadMap(HttpClient client, PageNumber pageNumber) {
        if (DebugConfig.enabled)
            Log.i(tag, "Fetching page map area: " + pageNumber);

        int pageNum = pageNumber.getPage();
        int subPageNum = pageNumber.getSubpage();

        String url = String.format(Locale.US, "https://teletext.rtvslo.si/%1$d/%2$d", pageNum, subPageNum);

        FetchResult response;
        try {
            response = client.fetch(url, true, requestOptions);
        } catch (Exception e) {
            storeMap(pageNumber, PageMap.ERROR);
            return;
        }

        // A null response returns with no map recorded for this page.
        if (response == null)
            return;

        try {
            Document doc = Jsoup.parse((String) response.body);

            // If the document has no map element, first() returns null and the chained call
            // throws; the catch below turns that into NOT_PRESENT.
            PageMap imageMap = PageParser.parseHtmlMap(doc.getElementsByTag("map").first().getElementsByTag("area"), "href", pagePattern);
            // Only the parsed areas are kept, and the other two PageMap arguments are passed as
            // null.
            imageMap = new PageMap(null, imageMap.areas, null);
            storeMap(pageNumber, imageMap);
        } catch(Exception e) {
        	storeMap(pageNumber, PageMap.NOT_PRESENT);
        }
    }

    @Override
    public final void loadPage(HttpClient client, PageNumber pageNumber) {
        if (DebugConfig.enabled)
            Log.i(tag, "Fetching page contents: " + pageNumber);

        int pageNum = pageNumber.getPage();
        int subPageNum = pageNumber.getSubpage();

        // Unlike the map URL, the image name is zero-padded: page 101 subpage 2 becomes
        // ttxdata/101_0002.png.
        String url = String.format(Locale.US, "https://teletext.rtvslo.si/ttxdata/%1$03d_%2$04d.png", pageNum, subPageNum);

        PageContents contents = PageParser.fetchImage(client, url, cropRect, cropRectShifted, cropRectAlt, null);
        storeContents(pageNumber, contents);
    }
}
