/*
 * Serves the four ORF channels from a JSON feed plus one image per subpage. When needed, a request
 * fetches the page's subpage list, turns each entry into a PageMap of link rectangles that holds
 * the image URL, stores all those maps and marks the subpage after the last one as absent. When
 * contents are needed, the image URL comes from that list or from the request's map area, and the
 * fetched image is stored as the page contents. Results go through storeContents and storeMap, and
 * a null fetch stores nothing.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import app.teletext.page.ChannelInfo;
import app.teletext.page.Provider;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.MapArea;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;
import app.teletext.page.PageSource;

import widget.compat.DebugConfig;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrfProvider extends PageSource {

    public static final Provider orfInfo = new Provider("Österreichischer Rundfunk", "ORF", "https://teletext.orf.at/");

    public static final List<ChannelInfo> channels = Arrays.asList(
            new ChannelInfo(29, ChannelRegistry.austria, 2, orfInfo, Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH, "ORF 1 (g)", "ORF 1 Teletext", 100, 0, 4, "orf1", OrfProvider.class),
            new ChannelInfo(124, ChannelRegistry.austria, 2, orfInfo, Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH, "ORF 2 (g)", "ORF 2 Teletext", 100, 0, 4, "orf2", OrfProvider.class),
            new ChannelInfo(100, ChannelRegistry.austria, 2, orfInfo, Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH, "ORF III (g)", "ORF III Teletext", 100, 0, 4, "orfiii", OrfProvider.class),
            new ChannelInfo(101, ChannelRegistry.austria, 2, orfInfo, Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH, "ORF Sport+ (g)", "ORF Sport+ Teletext", 100, 0, 4, "sportplus", OrfProvider.class));

    /**
     * All three rectangles are 40 columns wide; textRect drops column 0 and the last row, while
     * mapRect drops only the last row.
     */
    public final Rect fullRect = new Rect(0, 0, 40, 24);
    public final Rect textRect = new Rect(1, 0, 40, 23);
    public final Rect mapRect = new Rect(0, 0, 40, 23);

    @Override
    public final void handleRequest(HttpClient httpClient, FetchRequest request) {
        // UI-thread requests that need contents return with nothing stored.
        if (request.isOnUiThread() && request.needsContents())
            return;

        if (DebugConfig.enabled)
            Log.i(tag, "Fetching page contents: " + request.pageNumber);

        PageNumber pageNumber = request.pageNumber;
        int page = pageNumber.getPage();
        int subpage = pageNumber.getSubpage();
        List<PageMap> pageMaps = null;

        // fetch the subpage list when the map is needed or the image url is not known yet
        if (subpage == 1 || request.needsMap() || request.needsContents() && request.mapArea == null) {
            // The format references only the alias and the page, so the subpage argument is unused
            // and one response lists every subpage of the page.
            JSONObject pageContent = PageParser.fetchJsonObject(httpClient,
                    String.format(Locale.US, "https://appfeeds.orf.at/teletext/api/v2/mobile/channels/%1$s/pages/%2$03d", channel.firstAlias(), page, subpage), null);

            // A null response returns without storing anything.
            if (pageContent == null)
                return;

            if (pageContent == PageParser.EMPTY_OBJECT) {
                storeContents(pageNumber, PageContents.ERROR);
                storeMap(pageNumber, PageMap.ERROR);
                return;
            }

            if (pageContent == PageParser.ERROR_OBJECT) {
                storeContents(pageNumber, PageContents.NOT_PRESENT);
                storeMap(pageNumber, PageMap.NOT_PRESENT);
                return;
            }

            pageMaps = new ArrayList<>();

            try {
                JSONArray subPages = pageContent.getJSONArray("subpages");

                for (int i = 0; i < subPages.length(); i++) {
                    JSONObject subpageJson = subPages.getJSONObject(i);

                    String imageUrl = subpageJson.optString("imageUrl");
                    String altText = subpageJson.optString("altText");

                    ArrayList<MapArea> linkAreas = new ArrayList<>();

                    JSONArray links = subpageJson.getJSONArray("links");

                    for (int j = 0; j < links.length(); j++) {
                        JSONObject link = links.getJSONObject(j);

                        // optInt gives 0 for a missing or non-numeric page, and such links are
                        // skipped; every link targets subpage 1 of its page.
                        int linkNum = link.optInt("page");

                        if (linkNum == 0)
                            continue;

                        PageNumber linkNumber = new PageNumber(linkNum, 1);

                        JSONObject coords = link.getJSONObject("coords");

                        int row = coords.getInt("row");
                        int col = coords.getInt("col");
                        int width = coords.getInt("width");
                        int height = coords.getInt("height");

                        // Rows in the feed are one higher than grid rows: row 5, col 10, width 3,
                        // height 1 becomes Rect(10, 4, 13, 5).
                        Rect area = new Rect(col, row - 1, col + width, row + height - 1);
                        linkAreas.add(new MapArea(area, linkNumber));
                    }

                    // The image URL given here is read back from the map's tag when contents are
                    // fetched.
                    PageMap pageMap = new PageMap(fullRect, linkAreas, imageUrl);

                    if (altText != null)
                        pageMap.title = altText;

                    pageMaps.add(pageMap);
                }

                // With three subpages in the list, a request for subpage 4 is stored as absent for
                // both contents and map.
                if (subpage > pageMaps.size()) {
                    storeContents(pageNumber, PageContents.NOT_PRESENT);
                    storeMap(pageNumber, PageMap.NOT_PRESENT);
                    return;
                }

                // Subpage numbers are 1-based, so list index 0 is stored as subpage 1.
                for (int i = 0; i < pageMaps.size(); i++)
                    storeMap(new PageNumber(page, i + 1), pageMaps.get(i));

                // mark the subpage after the last one as absent
                storeContents(new PageNumber(page, pageMaps.size() + 1), PageContents.NOT_PRESENT);
            } catch (JSONException e) {
                // A missing subpages, links or coords key, or a non-integer coordinate, stores
                // NOT_PRESENT for the requested page only, because no map is stored until the loop
                // has finished.
                storeContents(pageNumber, PageContents.NOT_PRESENT);
                storeMap(pageNumber, PageMap.NOT_PRESENT);
                return;
            }
        }

        if (request.needsContents()) {
            String url;

            if (pageMaps != null)
                url = (String) pageMaps.get(subpage - 1).tag;
            else {
                if (request.mapArea == null) {
                    storeContents(pageNumber, PageContents.NOT_PRESENT);
                    return;
                }

                url = (String) request.mapArea.tag;
            }

            if (url.startsWith("http://"))
                url = "https://" + url.substring(7);

            // these pages also use the first column
            // Page 886 and pages 826 to 837 are cropped with mapRect, which starts at column 0.
            Rect rect = page == 886 || page >= 826 && page <= 837 ? mapRect : textRect;

            // The chosen rectangle is passed twice, as both crop rectangles after fullRect.
            PageContents contents = PageParser.fetchImage(httpClient, url, fullRect, rect, rect, null);

            storeContents(pageNumber, contents);
        }
    }
}
