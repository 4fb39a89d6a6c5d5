/*
 * Serves the ViaTeleport teletext channel from a page index, per-subpage JSON, images and HTML
 * image maps, all requested with a fixed Referer header. The index maps page numbers to file names
 * and subpage codes. It is shared through a field and rebuilt under the object lock once it is
 * older than the cache period; it is kept when the index fetch fails or is empty. Each request
 * resolves its subpage to a file name and a zero-based code, then reads the page timestamp. It
 * fetches the image and the link map as needed and stores them through storeContents and storeMap.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import app.teletext.page.ChannelInfo;
import app.teletext.page.Provider;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;
import app.teletext.page.PageSource;

import widget.compat.DebugConfig;
import options.HttpOptions;
import net.jalvovia.FetchResult;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViaTeleportProvider extends PageSource {

    public static final List<ChannelInfo> channels = Collections.singletonList(
            new ChannelInfo(134, ChannelRegistry.ukraine, 1,
                    new Provider("ViaTeleport", "ViaTeleport", "https://intertext.com.ua"), Language.UKRAINIAN,
                    TeletextChannel.ChannelType.IMAGE_MAP, "\u0406\u041d\u0422\u0415\u0420\u0422\u0415\u041a\u0421\u0422", "\u0406\u041d\u0422\u0415\u0420\u0422\u0415\u041a\u0421\u0422", 0, 3,
                    ViaTeleportProvider.class));

    public final Rect fullRect = new Rect(0, 0, 40, 24);
    public final Rect textRect = new Rect(1, 0, 40, 23);
    public final Rect headerRect = new Rect(1, 0, 40, 23);

    public final HttpOptions requestOptions = new HttpOptions(null, null, null,
            Collections.singletonMap("Referer", "https://intertext.com.ua/"));

    /**
     * Matching is case-insensitive and spans lines; the pattern captures the digits of
     * href="javascript:showPageByNumber(101);" in single or double quotes, here 101.
     */
    public final Pattern mapPattern = Pattern.compile("(?si)href=[\"']javascript:showPageByNumber\\((\\d+)\\);[\"']");

    /**
     * Both fields are read and written only inside the synchronized block; indexFetchTime stays
     * null until the first index is built.
     */
    public HashMap<Integer, PageLinks> pageIndex;
    public Long indexFetchTime;

    @Override
    public final void handleRequest(HttpClient httpClient, FetchRequest request) {
        // UI-thread requests that need contents return with nothing stored.
        if (request.isOnUiThread() && request.needsContents())
            return;

        if (DebugConfig.enabled)
            Log.i(tag, "Fetching page contents: " + request.pageNumber);

        // fetch the page info
        HashMap<Integer, PageLinks> pageIndex;

        // The lock is held through the index download, so concurrent requests wait and then reuse
        // the index just built.
        synchronized (this) {
            // 1000 * 60 * 1000 ms is 60,000,000 ms, or 1000 minutes, which is about 16.7 hours of
            // caching.
            if (indexFetchTime != null && System.currentTimeMillis() - indexFetchTime < 1000 * 60 * 1000) {
                if (DebugConfig.enabled)
                    Log.d(tag, "No fetch, using cached index copy");

                pageIndex = this.pageIndex;
            } else {
                if (DebugConfig.enabled)
                    Log.d(tag, "Fetching index");

                JSONArray pages = PageParser.fetchPageList(httpClient, requestOptions);

                // A null list returns before any page is looked up, storing nothing.
                if (pages == null)
                    return;

                // A failed or empty list leaves indexFetchTime unchanged, so the next request
                // tries the index again; the kept index may still be null.
                if (pages == PageParser.ERROR_ARRAY || pages == PageParser.EMPTY_ARRAY)
                    // keep the previous index
                    pageIndex = this.pageIndex;
                else {
                    // The new map replaces the shared one at once and is filled in place while the
                    // lock is held.
                    this.pageIndex = pageIndex = new HashMap<>();

                    for (int i = 0; i < pages.length(); i++) {
                        JSONObject pageInfo = pages.optJSONObject(i);

                        if (pageInfo == null)
                            continue;

                        int type = pageInfo.optInt("type");
                        int page = pageInfo.optInt("page");
                        String name = pageInfo.optString("file");

                        // optInt and optString give 0 and an empty string for missing keys; such
                        // entries are skipped, as are unknown types.
                        if (page == 0 || name.isEmpty())
                            continue;

                        switch (type) {
                            case 0x01:
                                // single file, subpages are queried later
                                pageIndex.put(page, new PageLinks(name));
                                break;

                            case 0x02: {
                                // single file with a known subpage
                                int subpageCode = pageInfo.optInt("sub");

                                // Replaces any earlier entry for this page with one item carrying
                                // the given sub code.
                                PageLinks pageLinks = new PageLinks(name);
                                pageLinks.items.add(new LabeledCode(name, subpageCode));
                                pageIndex.put(page, pageLinks);
                            }
                            break;

                            case 0x03: {
                                // one file per subpage
                                PageLinks pageLinks = pageIndex.get(page);

                                // A first type-3 entry for a page creates its own entry with one
                                // item. An existing entry without items first gains its own file
                                // name as code 0, so type 1 "a" followed by type 3 "b" gives items
                                // a and b.
                                if (pageLinks == null)
                                    pageLinks = new PageLinks(name);
                                else if (pageLinks.items.isEmpty())
                                    pageLinks.items.add(new LabeledCode(pageLinks.name, 0));

                                pageLinks.items.add(new LabeledCode(name, 0));
                                pageIndex.put(page, pageLinks);
                            }
                            break;
                        }
                    }

                    // The timestamp is set only after a list has actually been built.
                    indexFetchTime = System.currentTimeMillis();
                }
            }
        }

        PageNumber pageNumber = request.pageNumber;
        int page = pageNumber.getPage();
        int subpage = pageNumber.getSubpage();

        // If no index has ever been built, every page is reported absent.
        PageLinks pageLinks = pageIndex != null ? pageIndex.get(page) : null;

        if (pageLinks == null) {
            storeContents(pageNumber, PageContents.NOT_PRESENT);
            return;
        }

        String name;
        int code;
        JSONObject pageContent;

        if (pageLinks.items.isEmpty()) {
            // get first subpage to understand how many subpages are here
            name = pageLinks.name;

            pageContent = PageParser.fetchJsonObject(httpClient,
                    String.format(Locale.US, "https://intertext.com.ua/modules/teletext/page.php?page=%1$s&subpage=%2$d&json&sub", name, 0), requestOptions);

            if (pageContent == null)
                return;

            // "sub" is the last zero-based subpage code. A value of 2 means codes 0 to 2, that is
            // subpages 1 to 3, so subpage 4 is absent; otherwise lastSubpageCode + 2 = 4 is marked
            // absent. A missing key reads as 0, meaning a single subpage.
            int lastSubpageCode = pageContent.optInt("sub");

            if (subpage - 1 > lastSubpageCode) {
                storeContents(pageNumber, PageContents.NOT_PRESENT);
                return;
            }

            code = subpage - 1;

            // mark the subpage after the last one as absent
            storeContents(new PageNumber(page, lastSubpageCode + 2), PageContents.NOT_PRESENT);
        } else {
            // subpages are known from the index
            if (subpage > pageLinks.items.size()) {
                storeContents(pageNumber, PageContents.NOT_PRESENT);
                return;
            }

            // mark the subpage after the last one as absent
            storeContents(new PageNumber(page, pageLinks.items.size() + 1), PageContents.NOT_PRESENT);

            // With two items, subpage 3 is absent; otherwise subpage 3 is marked absent, and
            // subpage n uses item n - 1.
            LabeledCode subpageEntry = pageLinks.items.get(subpage - 1);

            name = subpageEntry.label;
            code = subpageEntry.code;

            pageContent = PageParser.fetchJsonObject(httpClient,
                    String.format(Locale.US, "https://intertext.com.ua/modules/teletext/page.php?page=%1$s&subpage=%2$d&json", name, code), requestOptions);

            if (pageContent == null)
                return;
        }

        // optLong gives 0 when the key is missing, and only -1 marks the page absent. The
        // timestamp becomes a bare query parameter of the image URL.
        long timestamp = pageContent.optLong("timestamp");

        if (timestamp == -1) {
            storeContents(pageNumber, PageContents.NOT_PRESENT);
            return;
        }

        if (request.needsContents()) {
            PageContents contents = PageParser.fetchImage(httpClient,
                    String.format(Locale.US, "https://intertext.com.ua/modules/teletext/page.php?page=%1$s&subpage=%2$d&%3$s", name, code, timestamp),
                    fullRect, textRect, headerRect, requestOptions);

            storeContents(pageNumber, contents);
        }

        if (request.needsMap()) {
            FetchResult mapResult;

            try {
                // Unlike the JSON fetches, a thrown exception here is stored as an ERROR map,
                // while a null result returns without storing the map.
                mapResult = httpClient.fetch(String.format(Locale.US, "https://intertext.com.ua/modules/teletext/page.php?page=%1$s&subpage=%2$d&map", name, code), true, requestOptions);

                if (mapResult == null)
                    return;
            } catch (Exception e) {
                storeMap(pageNumber, PageMap.ERROR);
                return;
            }

            // A body that is not a String and a parse that finds no map both store NOT_PRESENT.
            if (!(mapResult.body instanceof String)) {
                storeMap(pageNumber, PageMap.NOT_PRESENT);
                return;
            }

            Scanner sc = new Scanner((String) mapResult.body);

            PageMap map = PageParser.parseImageMap(sc, mapPattern, PageParser.DEFAULT_OFFSET);

            if (map == null)
                map = PageMap.NOT_PRESENT;

            storeMap(pageNumber, map);
        }
    }
}
