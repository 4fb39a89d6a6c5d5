/*
 * Serves the Swiss SRF, RTS and RSI teletext channels from one handler and picks the site path by
 * the channel's first alias. Each request first needs a PageMap whose tag holds the subpage count.
 * A map already on the request is reused when it carries a tag, unless needsMap() asks for a fresh
 * one. Otherwise the HTML page is fetched, the count is read from the maxsubpages element, and the
 * areas come from the map named by the teletext-image element's usemap. With a tagged map, the
 * contents are fetched as a GIF, and subpages beyond the count are answered NOT_PRESENT without a
 * fetch.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import widget.compat.DebugConfig;
import net.jalvovia.FetchResult;
import app.teletext.page.Provider;
import app.teletext.page.ChannelInfo;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;
import app.teletext.page.PageSource;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Source SwissText (Switzerland)
 */
public class SwissSource extends PageSource {
    /**
     * Seven channels share three providers. The static block builds each provider once, so every
     * channel of one broadcaster uses the same object.
     */
    public static final List<ChannelInfo> CHANNELS;

    static {
        Provider srf = new Provider("Schweizer Radio und Fernsehen", "SRF", "https://www.srf.ch/");
        Provider rts = new Provider("Radio Télévision Suisse", "RTS", "https://www.rts.ch/");
        Provider rsi = new Provider("Radiotelevisione Svizzera", "RSI", "https://www.rsi.ch/");
        CHANNELS = Arrays.asList(
            new ChannelInfo(59, ChannelRegistry.switzerland, 1,
                    srf, Language.GERMAN,
                    TeletextChannel.ChannelType.IMAGE_MAP, "SRF 1", "SRF 1 TXT", 100, 0, 3, "SRF1", SwissSource.class
            ),
            new ChannelInfo(60, ChannelRegistry.switzerland, 2,
                    srf, Language.GERMAN,
                    TeletextChannel.ChannelType.IMAGE_MAP, "SRF zwei", "SRF zwei TXT", 100, 0, 3, "SRFzwei", SwissSource.class
            ),
            new ChannelInfo(61, ChannelRegistry.switzerland, 3,
                    srf, Language.GERMAN,
                    TeletextChannel.ChannelType.IMAGE_MAP, "SRF Info", "SRF info TXT", 100, 0, 3, "SRFinfo", SwissSource.class
            ),
            new ChannelInfo(62, ChannelRegistry.switzerland, 4,
                    rts, Language.FRENCH,
                    TeletextChannel.ChannelType.IMAGE_MAP, "RTS Un", "RTS Un TXT", 100, 0, 3, "RTSUn", SwissSource.class
            ),
            new ChannelInfo(63, ChannelRegistry.switzerland, 5,
                    rts, Language.FRENCH,
                    TeletextChannel.ChannelType.IMAGE_MAP, "RTS Deux", "RTS Deux TXT", 100, 0, 3, "RTSDeux", SwissSource.class
            ),
            new ChannelInfo(64, ChannelRegistry.switzerland, 6,
                    rsi, Language.ITALIAN,
                    TeletextChannel.ChannelType.IMAGE_MAP, "RSI LA 1", "RSI LA 1 TXT", 100, 0, 3, "RSILA1", SwissSource.class
            ),
            new ChannelInfo(65, ChannelRegistry.switzerland, 7,
                    rsi, Language.ITALIAN,
                    TeletextChannel.ChannelType.IMAGE_MAP, "RSI LA 2", "RSI LA 2 TXT", 100, 0, 3, "RSILA2", SwissSource.class
            )
        );
    }

	public final Rect cropRect = new Rect(0, 0, 40, 23);
	public final Rect cropRectShifted = new Rect(1, 0, 40, 23);
	/**
	 * Takes the digits of the last "/digits" segment of an href, e.g. "/SRF1/101" gives 101.
	 */
	public final Pattern subPagePattern = Pattern.compile("/.+/(\\d+)");
	/**
	 * mapRect and fullRect are passed with the parsed areas to the PageMap constructor further
	 * down.
	 */
	public final Rect mapRect = new Rect(0, 0, 640, 414);
	public final Rect fullRect = new Rect(0, 0, 960, 644);

    @Override
    public final void handleRequest(HttpClient client, FetchRequest request) {
    	if (request.isOnUiThread() && request.needsContents())
    		return;
    	
        if (DebugConfig.enabled)
            Log.i(tag, "Fetching page contents: " + request.pageNumber);

        // A map already attached to the request can carry the subpage count from an earlier fetch.
        PageMap map = request.mapArea;

        // check if map needs to be fetched
        if (request.needsMap() || map == null || map.tag == null) {
            if (DebugConfig.enabled)
                Log.i(tag, "Fetching page map area: " + request.pageNumber);

            int pageNum = request.pageNumber.getPage();
            int subPageNum = request.pageNumber.getSubpage();
            String url = String.format(Locale.US, "https://www.teletext.ch/%1$s/%2$03d/%3$d", channel.firstAlias(), pageNum, subPageNum);

            // stays an error when the fetch fails
            PageMap imageMap = PageMap.ERROR;
            FetchResult response = null;
            try {
                response = client.fetch(url, true, null);
                // A null response returns with nothing stored for this request.
                if (response == null)
                    return;
            } catch (Exception ignored) {
            }

            // When the fetch threw, response is still null, so the ERROR map is stored below.
            if (response != null) {
                try {
                	Document doc = Jsoup.parse((String) response.body);
                    Element howManySubsEl = doc.getElementsByAttributeValue("class", "maxsubpages").first();
                    // A missing or unparsable maxsubpages element counts as a single subpage.
                    int howManySubs = 1;
                    if (howManySubsEl != null) {
                        try {
                        	howManySubs = Integer.parseInt(howManySubsEl.text());
                        } catch (Exception ignored) {
                        }
                    }
                    storeContents(new PageNumber(pageNum, howManySubs + 1), PageContents.NOT_PRESENT); // mark the subpage after the last one as not present

                    // get image and map
                    Element image = doc.getElementById("teletext-image");
                    if (image == null) {
                    	// Without the image element the map carries no tag, so the contents step
                    	// below answers NOT_PRESENT.
                    	imageMap = PageMap.NOT_PRESENT;
                    } else {
                    	String alt = image.attr("alt");
                        if (alt.length() == 0)
                            alt = null;

                    	PageMap fixedMap = null;
                        String imageMapId = image.attr("usemap");
                        // Only a usemap of the form "#name" is followed; anything else leaves an
                        // empty PageMap that still gets a title and tag.
                        if (imageMapId.length() > 1 && imageMapId.charAt(0) == '#') {
                            imageMapId = imageMapId.substring(1);
                            Element mapElement = doc.select("map[name=" + imageMapId + "]").first();
                            if (mapElement != null) {
                                PageMap areaMap = PageParser.parseHtmlMap(mapElement.getElementsByTag("area"), "href", subPagePattern);
                                fixedMap = new PageMap(fullRect, mapRect, areaMap);
                            }
                        }
                        imageMap = fixedMap;
                        if (imageMap == null)
                            imageMap = new PageMap();
                        imageMap.title = alt;
                        // The tag carries the subpage count to the contents step and to later
                        // requests that reuse this map.
                        imageMap.tag = howManySubs;
                        storeMap(request.pageNumber, imageMap);
                    }
                } catch (Exception e) {
                    if (DebugConfig.enabled)
                        Log.w(tag, "Exception parsing map: " + request.pageNumber, e);
                    // A parse failure stores ERROR, which the contents step turns into ERROR
                    // contents.
                    imageMap = PageMap.ERROR;
                }
            }

            if (imageMap != null) {
            	map = imageMap;
                storeMap(request.pageNumber, map);
            }
        }

        if (map == null || !request.needsContents())
        	return; // no map, or contents not requested

        // fetch contents
        if (!(map.tag instanceof Integer)) {
            // Without a count there is nothing to fetch. An ERROR map gives ERROR contents, and
            // any other untagged map gives NOT_PRESENT.
            storeContents(request.pageNumber, map == PageMap.ERROR ? PageContents.ERROR : PageContents.NOT_PRESENT);
            return;
        }

        int howManySubs = (Integer) map.tag;
        if (DebugConfig.enabled)
            Log.i(tag, "Fetching page contents: " + request.pageNumber);

        int subPageNum = request.pageNumber.getSubpage();
        // E.g. with 3 subpages, subpage 4 is answered NOT_PRESENT without a fetch.
        if (subPageNum > howManySubs) {
            storeContents(request.pageNumber, PageContents.NOT_PRESENT);
            return;
        }

        int loadSubNum = howManySubs == 1 ? 0 : subPageNum; // a page without subpages is requested as subpage 0
        // With alias SRF1, page 100 with 3 subpages and subpage 2 gives .../large/SRF1_100-2.gif,
        // while a single-subpage page gives SRF1_100-0.gif.
        String url = String.format(Locale.US, "https://api.teletext.ch/online/pics/large/%1$s_%2$d-%3$d.gif", channel.firstAlias(), request.pageNumber.getPage(), loadSubNum);
        PageContents contents = PageParser.fetchImage(client, url, cropRect, cropRectShifted, cropRectShifted, null);
        storeContents(request.pageNumber, contents);
    }
}
