/*
 * Static helpers that fetch teletext data over HTTP and turn it into pages, maps and page numbers.
 * The JSON fetchers and the image fetcher map each outcome to a distinct result: a thrown fetch, a
 * null result, a bad status or body, and a parsed value. Callers can tell these cases apart by
 * identity against the shared constant objects. The two map parsers read rectangle coordinates and
 * a caller-supplied link pattern, whose group 1 is the page and optional group 2 the subpage, and
 * build MapArea lists wrapped in a PageMap.
 */
package app.teletext.page;

import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import widget.compat.DebugConfig;
import net.jalvovia.FetchResult;
import client.HttpClientBase;
import options.HttpOptions;

public abstract class PageParser {

    public static final Pattern MAP_PATTERN = Pattern.compile("(?si)<map.*?>.*?</map>");
    public static final Pattern AREA_PATTERN = Pattern.compile("(?si)<area.*?>");
    public static final Pattern COORDS_PATTERN = Pattern.compile("(?si)coords=[\"']\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*[\"']");
    public static final Pattern COORDS_ONLY_PATTERN =
            Pattern.compile("(?si)\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)");

    // Offset applied to the coordinates of HTML map areas
    public static final Rect DEFAULT_OFFSET = new Rect(0, 0, 1, 0);

    /**
     * Shared sentinels that callers compare by identity: the EMPTY values mean the fetch threw,
     * and the ERROR values mean a bad status, a non-string body or JSON that failed to parse.
     */
    public static final JSONObject EMPTY_OBJECT = new JSONObject();
    public static final JSONObject ERROR_OBJECT = new JSONObject();
    public static final JSONArray EMPTY_ARRAY = new JSONArray();
    public static final JSONArray ERROR_ARRAY = new JSONArray();

    public static JSONArray fetchPageList(HttpClient client, HttpOptions options) {
        FetchResult result;
        try {
            // Keeps the caller's userAgent, cacheInfo and headers but always forces UTF-8.
            result = client.fetch(
                    "https://intertext.com.ua/modules/teletext/page.php?page=get", true,
                    new HttpOptions(options != null ? options.userAgent : null,
                            options != null ? options.cacheInfo : null,
                            "UTF-8",
                            options != null ? options.headers : null));
        } catch (Exception e) {
            // Fetch failed
            return EMPTY_ARRAY;
        }

        // Stop when no result was returned
        if (result == null)
            return null;

        // Check for non-existent or wrong pages
        JSONArray output = ERROR_ARRAY;
        // Only a 200 with a text body is parsed; any other status or body type leaves ERROR_ARRAY
        // in place, as does a JSON parse failure below.
        if (result.header.statusCode == 200 &&
                result.body instanceof String) {
            try {
                output = new JSONArray((String) result.body);
            } catch (JSONException e) {
                if (DebugConfig.enabled)
                    Log.i("Teletext", "Error during JSON parsing: " + e.getMessage());
            }
        }
        return output;
    }

    /**
     * Same outcome mapping as fetchPageList but for a single object at any URL: EMPTY_OBJECT when
     * the fetch throws, null when nothing came back, ERROR_OBJECT on a bad status, body or JSON.
     */
    public static JSONObject fetchJsonObject(HttpClient client, String url, HttpOptions options) {
        FetchResult result;
        try {
            result = client.fetch(url, true,
                    new HttpOptions(options != null ? options.userAgent : null,
                            options != null ? options.cacheInfo : null,
                            "UTF-8",
                            options != null ? options.headers : null));
        } catch (Exception e) {
            // Fetch failed
            return EMPTY_OBJECT;
        }

        // Stop when no result was returned
        if (result == null)
            return null;

        // Check for non-existent or wrong pages
        JSONObject output = ERROR_OBJECT;
        if (result.header.statusCode == 200 &&
                result.body instanceof String) {
            try {
                output = new JSONObject((String) result.body);
            } catch (JSONException e) {
                if (DebugConfig.enabled)
                    Log.i("Teletext", "Error during JSON parsing: " + e.getMessage());
            }
        }
        return output;
    }

    /**
     * Unlike the JSON fetchers, this passes the caller's options unchanged with the flag false,
     * and on success casts the body to a byte array for the image page.
     */
    public static PageContents fetchImage(HttpClientBase client, String url,
                                          Rect imageGrid, Rect pageGrid, Rect displayGrid, HttpOptions options) {
        FetchResult result;
        try {
            result = client.fetch(url, false, options);
        } catch (Exception e) {
            // Fetch failed
            return PageContents.ERROR;
        }

        // Stop when no result was returned
        if (result == null)
            return null;

        // Check for non-existent or wrong pages
        if (result.header.statusCode != 200)
            return PageContents.NOT_PRESENT;

        String contentType = result.header.mimeType;
        // Only PNG and GIF are accepted; any other MIME type is reported like a missing page
        // rather than as an error.
        if (!contentType.equals("image/png") && !contentType.equals("image/gif")) {
            return PageContents.NOT_PRESENT;
        }
        return new ImagePage(contentType, (byte[]) result.body, imageGrid, pageGrid, displayGrid);
    }

    /**
     * Reads only the first map block the scanner finds from its current position, and skips areas
     * that lack coordinates or a link match. For example, coords="10, 20, 30, 40" with an offset
     * of (0, 0, 1, 0) yields Rect(10, 20, 31, 40).
     */
    public static PageMap parseImageMap(Scanner scanner, Pattern linkPattern, Rect linkOffset) {
        String mapString = scanner.findWithinHorizon(MAP_PATTERN, 0);
        if (mapString == null)
            return null;
        Scanner mapScanner = new Scanner(mapString);
        ArrayList areas = new ArrayList();
        String areaString;
        while ((areaString = mapScanner.findWithinHorizon(AREA_PATTERN, 0)) != null) {
            Matcher coordMatcher = COORDS_PATTERN.matcher(areaString);
            Matcher pageMatcher = linkPattern.matcher(areaString);
            if (!coordMatcher.find() || !pageMatcher.find())
                continue;
            Rect areaCoords = new Rect(
                    Integer.parseInt(coordMatcher.group(1)) + linkOffset.left,
                    Integer.parseInt(coordMatcher.group(2)) + linkOffset.top,
                    Integer.parseInt(coordMatcher.group(3)) + linkOffset.right,
                    Integer.parseInt(coordMatcher.group(4)) + linkOffset.bottom);
            int base = Integer.parseInt(pageMatcher.group(1));
            // A subpage of 0 and a pattern with no second group both become subpage 1, so every
            // area points at a numbered subpage.
            int subpage = pageMatcher.groupCount() == 2 ? Integer.parseInt(pageMatcher.group(2)) : 0;
            if (subpage == 0)
                subpage = 1;
            areas.add(new MapArea(areaCoords, new PageNumber(base, subpage)));
        }
        return new PageMap(null, areas, null);
    }

    /**
     * Builds areas the same way as parseImageMap but from already-parsed elements, taking coords
     * and the link from attributes. It always applies DEFAULT_OFFSET, which moves each area's
     * right edge one further.
     */
    public static PageMap parseHtmlMap(Elements areas, String linkAttr, Pattern linkPattern) {
        ArrayList output = new ArrayList();
        for (Element area : areas) {
            String coords = area.attr("coords");
            String link = area.attr(linkAttr);
            if (coords.isEmpty() || link.isEmpty())
                continue;
            Matcher coordMatcher = COORDS_ONLY_PATTERN.matcher(coords);
            Matcher pageMatcher = linkPattern.matcher(link);
            if (!coordMatcher.find() || !pageMatcher.find())
                continue;
            Rect areaCoords = new Rect(
                    Integer.parseInt(coordMatcher.group(1)) + DEFAULT_OFFSET.left,
                    Integer.parseInt(coordMatcher.group(2)) + DEFAULT_OFFSET.top,
                    Integer.parseInt(coordMatcher.group(3)) + DEFAULT_OFFSET.right,
                    Integer.parseInt(coordMatcher.group(4)) + DEFAULT_OFFSET.bottom);
            int base = Integer.parseInt(pageMatcher.group(1));
            int subpage = pageMatcher.groupCount() == 2 ? Integer.parseInt(pageMatcher.group(2)) : 0;
            if (subpage == 0)
                subpage = 1;
            output.add(new MapArea(areaCoords, new PageNumber(base, subpage)));
        }
        return new PageMap(null, output, null);
    }

    /**
     * Accepts only a three-character string that parses to 100 through 899, and returns it as
     * subpage 1. For example, "150" gives page 150, "099" parses to 99 and is rejected, "1a0"
     * throws and is rejected, and "1000" fails the length check.
     */
    public static PageNumber parsePageNumber(String linkPage) {
        if (linkPage.length() != 3)
            return null;

        int subpage = 1;
        int basepage;
        try {
            basepage = Integer.parseInt(linkPage);

            if (basepage >= 100 && basepage <= 899)
                return new PageNumber(basepage, subpage);
        } catch (NumberFormatException e) {
            // Ignore errors
        }
        return null;
    }
}
