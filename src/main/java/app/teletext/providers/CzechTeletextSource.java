/*
 * Fetches a Czech teletext page as an image plus a map of clickable link areas. A JSON index of
 * all pages is fetched at most once every five seconds, inside synchronized(this). The request
 * sends the previous Last-Modified and ETag, so the server can answer 304 and the cached index is
 * reused. From the index the code works out the subpage count, the key that names the image, and
 * the link areas. The image itself is downloaded only when the request needs contents. cacheState,
 * lastFetchTime and cachedIndex are shared between requests, and a failed index fetch resets all
 * three together.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.text.format.DateUtils;
import android.util.Log;

import widget.compat.DebugConfig;
import net.jalvovia.FetchResult;
import bitmap.CacheControlInfo;
import options.HttpOptions;
import app.teletext.page.ChannelInfo;
import app.teletext.page.Provider;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.ImagePage;
import app.teletext.page.MapArea;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;
import app.teletext.page.PageSource;
import app.teletext.page.PageSpec;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Czech teletext: ceskatelevize.cz
 */
public class CzechTeletextSource extends PageSource {
	
	public static final List<ChannelInfo> channels = Collections.singletonList(new ChannelInfo(
			82, ChannelRegistry.czechRepublic, 1,
			new Provider("Česká televize", "ČT", "https://www.ceskatelevize.cz/teletext/ct/"),
			Language.CZECH, TeletextChannel.ChannelType.IMAGE_MAP,
			"ČT", "Teletext ČT", 100, 0, 4, null, new String[]{"CT2", "ct"}, CzechTeletextSource.class
	));

	/**
	 * Character-cell rectangles on the 40x24 grid, passed to PageParser.fetchImage; for page 898
	 * the two alt rectangles take the place of shiftedBounds and shiftedAltBounds.
	 */
	public final Rect pageBounds = new Rect(0, 0, 40, 24);
	public final Rect shiftedBounds = new Rect(1, 0, 40, 24);
	public final Rect shiftedAltBounds = new Rect(1, 0, 40, 24);
	public final Rect altPageBounds = new Rect(0, 0, 40, 24);
	public final Rect altShiftedBounds = new Rect(0, 0, 40, 24);
	
	/**
	 * Index cache state, read and written only inside synchronized(this): the cache headers of the
	 * last 200 response, the time of the last successful index fetch, and that response's "data"
	 * object.
	 */
	public CacheControlInfo cacheState;
	public Long lastFetchTime;
	public JSONObject cachedIndex;

	@Override
	public final void handleRequest(HttpClient httpClient, FetchRequest request) {
		// A request that needs contents while on the UI thread returns at once, so no network call
		// is made on that thread.
		if (request.isOnUiThread() && request.needsContents())
			return;

		if (DebugConfig.enabled) Log.i(tag, "Fetching page contents: " + request.pageNumber);
		
		JSONObject pageIndex;
		final String indexUrl;
		synchronized (this) {
			// The index is refetched when it has never been fetched or is at least 5000 ms old; a
			// request 3000 ms after the last fetch takes the else branch and uses the cached copy.
			if (lastFetchTime == null || System.currentTimeMillis() - lastFetchTime >= DateUtils.SECOND_IN_MILLIS * 5) {
			    long indexCacheTime;
			    // The t query value is Last-Modified in whole seconds, so 12345678 ms becomes
			    // 12345; with no Last-Modified it is 0, and 0 also adds a max-age=0 cache-control
			    // value.
			    if (cacheState != null && cacheState.lastModified != null)
			        indexCacheTime = cacheState.lastModified.getTime() / DateUtils.SECOND_IN_MILLIS;
			    else
			        indexCacheTime = 0;

				indexUrl = "https://api-teletext.ceskatelevize.cz/teletext-api/?t=" + indexCacheTime;
				try {
					if (DebugConfig.enabled) Log.d(tag, "Fetching index");

					// Conditional request built from the previous Last-Modified and ETag, so an
					// unchanged index can come back as 304 without a body.
					FetchResult result = httpClient.fetch(indexUrl, true, new HttpOptions(null, new CacheControlInfo(indexCacheTime == 0 ? "max-age=0" : null,
					        cacheState != null ? cacheState.lastModified : null, cacheState != null ? cacheState.eTag : null), null, null));
					if (DebugConfig.enabled) Log.d(tag, "Index answer: " + result);
					// A null result ends the request without dispatching or storing anything.
					if (result == null)
					    return;

					switch (result.header.statusCode) {
						case HttpURLConnection.HTTP_OK:
							lastFetchTime = System.currentTimeMillis();
							cacheState = result.header.cacheControl;
							// Only the "data" object of the JSON body is kept; it is keyed by page
							// number.
							cachedIndex = new JSONObject((String) result.body).getJSONObject("data");
							pageIndex = cachedIndex;
							break;

						case HttpURLConnection.HTTP_NOT_MODIFIED:
							lastFetchTime = System.currentTimeMillis();
							// On 304 the previous index stays, and lastFetchTime is renewed so the
							// next five seconds skip the fetch.
							pageIndex = cachedIndex;
							break;

						default:
						    // Any other status is thrown into the catch below and handled like a
						    // network failure.
						    throw new Exception("Unknown status code " + result.header.statusCode);
					}
				} catch (Exception e) {
					if (DebugConfig.enabled) Log.w(tag, "Unable to fetch site index: " + indexUrl, e);

                    // Clearing all three forces the next request to fetch again with t=0 and
                    // max-age=0, with no validators attached.
                    lastFetchTime = null;
                    cacheState = null;
                    cachedIndex = null;
					pageIndex = null;
				}
			} else {
			    if (DebugConfig.enabled) Log.d(tag, "No fetch, using cached index copy");
				// Inside the five-second window the cached index is used as it is.
				pageIndex = cachedIndex;
			}
		}

		PageNumber requestPageNumber = request.pageNumber;
		int page = requestPageNumber.getPage();
		int subpage = requestPageNumber.getSubpage();
		String pageKey = null;
		if (pageIndex != null) {
			try {
				// A page missing from the index makes getJSONObject throw, and the catch then
				// stores a NOT_PRESENT map.
				JSONObject currentPageIndex = pageIndex.getJSONObject(Integer.toString(page));
				JSONArray subpages = currentPageIndex.optJSONArray("subpages");
				// Subpages are 1-based, and a missing or empty "subpages" array counts as one
				// subpage; with 3 entries, a request for subpage 4 is reported NOT_PRESENT.
				int subpageCount = ((subpages == null || subpages.length() == 0) ? 1 : subpages.length());
				if (subpage > subpageCount) {
					dispatchResult(requestPageNumber, PageSpec.NOT_PRESENT);
					return;
				}
				
				// Marks the first subpage past the end as missing; with 3 subpages, subpage 4 gets
				// NOT_PRESENT.
				dispatchResult(new PageNumber(page, subpageCount + 1), PageSpec.NOT_PRESENT);
						
				pageKey = Integer.toString(page);
				// The key is the page number followed by the string at index subpage-1 of the
				// subpages array.
				if (subpages != null && subpages.length() != 0)
					pageKey += subpages.getString(subpage - 1);
				
				final ArrayList<MapArea> items = new ArrayList<>();
				
				JSONObject links = currentPageIndex.optJSONObject("links");
				if (links != null) {
					// Links are looked up by the same page key; each entry has four coordinates,
					// taken in order as left, top, right and bottom, and a target page that always
					// points to subpage 1.
					final JSONArray pageLinks = links.optJSONArray(pageKey);
					if (pageLinks != null) {
						for (int i = 0; i < pageLinks.length(); i++) {
							final JSONObject linkData = pageLinks.getJSONObject(i);
							final JSONArray coordinates = linkData.getJSONArray("coordinates");
							final int targetPage = linkData.getInt("link");
							items.add(new MapArea(new Rect(coordinates.getInt(0), coordinates.getInt(1), coordinates.getInt(2), coordinates.getInt(3)), new PageNumber(targetPage, 1)));
						}
					}
				}
				
				// The map is stored even when it has no areas.
				storeMap(requestPageNumber, new PageMap(null, items, null));
			} catch (Exception ignored) {
				storeMap(requestPageNumber, PageMap.NOT_PRESENT);
			}
		} else {
			storeMap(requestPageNumber, PageMap.NOT_PRESENT);
		}
		
		if (request.needsContents()) {
			if (pageKey == null) {
				// Without an index, the key falls back to a letter suffix: subpage 1 gives "100"
				// and subpage 3 gives "100C" ('A' + 2).
				pageKey = page + (subpage == 1 ? "" : String.valueOf((char)('A' + subpage - 1)));
			}
			
			final String imageUrl = String.format(Locale.US, "https://api-teletext.ceskatelevize.cz/services-old/teletext/picture.php?channel=%1$s&page=%2$s",
					channel.aliases.length > 0 ? channel.aliases[0] : null,
					pageKey
			);
			// Page 898 is the only page that uses the alternate rectangles.
			final boolean alternateRect = (page == 898);

			final PageContents contents = PageParser.fetchImage(httpClient, imageUrl,
					pageBounds,
					alternateRect ? altPageBounds : shiftedBounds,
					alternateRect ? altShiftedBounds : shiftedAltBounds,
					null);

			// An image of exactly 159 bytes is treated as a missing page.
			if (contents instanceof ImagePage && ((ImagePage) contents).data.length == 159)
				storeContents(requestPageNumber, PageContents.NOT_PRESENT);
			else
				storeContents(requestPageNumber, contents);
		}
	}
}
