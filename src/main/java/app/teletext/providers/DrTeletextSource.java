/*
 * Fetches a Danish teletext page as HTML and reads the image and its link map from it. The img
 * element that has usemap="#ttv" tells whether the page exists; without it the page is
 * NOT_PRESENT. When contents are needed, that image is downloaded and stored. When a map is
 * needed, the map element named ttv is parsed: the page number is taken from each area's href and
 * used as a link target.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import widget.compat.DebugConfig;
import net.jalvovia.FetchResult;
import app.teletext.page.ChannelInfo;
import app.teletext.page.Provider;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;
import app.teletext.page.PageSource;
import app.teletext.page.PageSpec;
import teletext.render.StringHelper;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Denmark teletext: dr.dk
 */
public class DrTeletextSource extends PageSource {
	
	public static final List<ChannelInfo> channels = Collections.singletonList(new ChannelInfo(
			139, ChannelRegistry.denmark, 2,
			new Provider("DR", null, "https://www.dr.dk/cgi-bin/fttv1.exe/"),
			Language.DANISH, TeletextChannel.ChannelType.IMAGE_MAP,
			"DR", "DR Tekst-TV", 1, 3, DrTeletextSource.class
	));

	/**
	 * Cell rectangles for PageParser.fetchImage on a 40x24 grid; the two shifted ones leave out
	 * the first column, and the second also leaves out the top row.
	 */
	public final Rect pageBounds = new Rect(0, 0, 40, 24);
	public final Rect shiftedBounds = new Rect(1, 0, 40, 23);
	public final Rect shiftedAltBounds = new Rect(1, 1, 40, 23);

	/**
	 * Group 1 is the target page number in an area href.
	 */
	public final Pattern pageLinkPattern = Pattern.compile("/cgi-bin/fttv1.exe/(\\d+)");
	
	@Override
	public final void handleRequest(HttpClient httpClient, FetchRequest request) {
		if (request.isOnUiThread() && request.needsContents())
			return;

		if (DebugConfig.enabled) Log.i(tag, StringHelper.concatDescribable("Fetching page contents: ", request.pageNumber));

		final PageNumber requestPageNumber = request.pageNumber;

		final FetchResult result;
		try {
			// Page and subpage go into the path as plain decimals, e.g. 100/2.
			result = httpClient.fetch(String.format(Locale.US, "https://www.dr.dk/cgi-bin/fttv1.exe/%1$d/%2$d",
					requestPageNumber.getPage(),
					requestPageNumber.getSubpage()
			), true, null);
		} catch (Exception e) {
			// A failed fetch is reported as ERROR; a null result, by contrast, returns without
			// dispatching anything.
			dispatchResult(requestPageNumber, PageSpec.ERROR);
			return;
		}
		
		if (result == null)
			return;

		final Document document = Jsoup.parse((String) result.body);
		// The image tied to map #ttv marks the page as present.
		Element mapTarget = document.getElementsByAttributeValue("usemap", "#ttv").first();
		if (mapTarget == null) {
			dispatchResult(requestPageNumber, PageSpec.NOT_PRESENT);
			return;
		}
		
		if (request.needsContents()) {
			// The src attribute is a path, so the host is put in front of it.
			final String imageUrl = "https://www.dr.dk" + mapTarget.attr("src");
			final PageContents contents = PageParser.fetchImage(httpClient, imageUrl, pageBounds, shiftedBounds, shiftedAltBounds, null);
			// A null image ends the request before any map is stored.
			if (contents == null)
				return;

			storeContents(requestPageNumber, contents);
		}
		
		if (request.needsMap()) {
			mapTarget = document.getElementsByAttributeValue("name", "ttv").first();
			// An element named ttv counts only if it is a map tag.
			if (mapTarget == null || !mapTarget.tag().toString().equals("map")) {
				storeMap(requestPageNumber, PageMap.NOT_PRESENT);
				return;
			}

			storeMap(requestPageNumber, PageParser.parseHtmlMap(mapTarget.getElementsByTag("area"), "href", pageLinkPattern));
		}
	}
}
