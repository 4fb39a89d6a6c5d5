/*
 * Fetches a Croatian teletext page from a JSON API. The response carries the page image string in
 * "ttxImg", which is stored as a DataUriPage, and link areas under map.areas, whose names are
 * matched to find target pages. Sentinel objects from PageParser are told apart by identity. At
 * the end, a nested NEXT_SUBPAGEREF value tells whether the next subpage exists: when it is empty,
 * that subpage is stored as NOT_PRESENT.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import widget.compat.DebugConfig;
import app.teletext.page.ChannelInfo;
import app.teletext.page.Provider;
import app.teletext.page.DataUriPage;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.MapArea;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;
import app.teletext.page.PageSource;
import app.teletext.page.PageSpec;
import teletext.render.StringHelper;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Croatia teletext: teletekst.hrt.hr
 */
public class HrtTeletextSource extends PageSource {
	
	public static final List<ChannelInfo> channels = Collections.singletonList(new ChannelInfo(
			111, ChannelRegistry.croatia, 1,
			new Provider("Hrvatska radiotelevizija", "HRT", "https://teletekst.hrt.hr/"),
			Language.CROATIAN, TeletextChannel.ChannelType.IMAGE_MAP,
			"HRT", "HRT Teletekst", 0, 4, HrtTeletextSource.class
	));

	/**
	 * Cell rectangles for DataUriPage; pages 898 and 899 swap in the alt pair.
	 */
	public final Rect pageBounds = new Rect(0, 0, 40, 24);
	public final Rect shiftedBounds = new Rect(1, 0, 40, 24);
	public final Rect shiftedAltBounds = new Rect(1, 1, 40, 24);
	public final Rect altPageBounds = new Rect(0, 0, 40, 24);
	public final Rect altShiftedBounds = new Rect(0, 1, 40, 24);

	/**
	 * Area names look like "123-01.HTML"; group 1 is the target page and group 2 is not used.
	 */
	public final Pattern pagePattern = Pattern.compile("(\\d+)-(\\d+)\\.HTML");

	@Override
	public final void handleRequest(HttpClient httpClient, FetchRequest request) {
		if (request.isOnUiThread() && request.needsContents())
			return;

		if (DebugConfig.enabled) Log.i(tag, StringHelper.concatDescribable("Fetching page contents: ", request.pageNumber));
		
		final PageNumber pageNumber = request.pageNumber;
		final int page = pageNumber.getPage();
		final int subpage = pageNumber.getSubpage();

		// Page 7, subpage 3 gives pageNum=007-03.HTML.
		final JSONObject pageObject = PageParser.fetchJsonObject(httpClient, String.format(Locale.US, "https://teletekst.hrt.hr/api/getNewPage?pageNum=%1$03d-%2$02d.HTML",
				page,
				subpage
		), null);

		// null ends the request without a result; the two sentinels are compared by reference and
		// map to ERROR and NOT_PRESENT respectively.
		if (pageObject == null)
			return;
		if (pageObject == PageParser.EMPTY_OBJECT) {
			dispatchResult(pageNumber, PageSpec.ERROR);
			return;
		}
		if (pageObject == PageParser.ERROR_OBJECT) {
			dispatchResult(pageNumber, PageSpec.NOT_PRESENT);
			return;
		}
		
		try {
			final String pageImage = pageObject.optString("ttxImg");
			// optString gives "" for a missing key, so a page without an image counts as
			// NOT_PRESENT.
			if (pageImage.isEmpty()) {
				dispatchResult(pageNumber, PageSpec.NOT_PRESENT);
				return;
			}

			final boolean alternateRect = (page == 898 || page == 899);
			storeContents(pageNumber, new DataUriPage(pageImage,
					pageBounds,
					alternateRect ? altPageBounds : shiftedBounds,
					alternateRect ? altShiftedBounds : shiftedAltBounds
			));
		
			final JSONObject pageMap = pageObject.optJSONObject("map");
			final JSONArray links = pageMap != null ? pageMap.optJSONArray("areas") : null;
			
			final ArrayList<MapArea> items = new ArrayList<>();
			if (links != null) {
				for (int i = 0; i < links.length(); i++) {
					JSONObject area = links.getJSONObject(i);
					JSONArray coords = area.getJSONArray("coords");
					String name = area.getString("name");
					Matcher matcher = pagePattern.matcher(name);
					if (matcher.matches()) {
						int targetPageNumber = Integer.parseInt(matcher.group(1));						
						// Coordinates are taken in order as left, top, right and bottom, and every
						// link points to subpage 1 of the target page.
						items.add(new MapArea(new Rect(coords.getInt(0), coords.getInt(1), coords.getInt(2), coords.getInt(3)), new PageNumber(targetPageNumber, 1)));
					}
				}
			}
			
			storeMap(pageNumber, new PageMap(null, items, null));							
		} catch (Exception e) {
			dispatchResult(pageNumber, PageSpec.ERROR);
			return;
		}

		try {
			// Any missing step in this nested path throws and is ignored, so the next subpage is
			// marked absent only when the value exists and is empty.
			if (pageObject.getJSONObject("documentJson").getJSONObject("DOCUMENT").getJSONObject("NEXT_SUBPAGEREF").getJSONObject("_attributes").getString("value").isEmpty()) {
				storeContents(new PageNumber(page, subpage + 1), PageContents.NOT_PRESENT);
			}
		} catch (Exception e) {
			// Ignore.
		}
	}
}
