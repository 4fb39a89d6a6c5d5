/*
 * Fetches a Hessen teletext page from an HTML page through TeletextPageParser. The parser is built
 * from the URL; if it is cancelled, nothing is dispatched. When the document has a ttxNumSubpages
 * element, a subpage past that count is reported NOT_PRESENT, and the slot just after the last
 * subpage is marked NOT_PRESENT as well. The ttxPage fragment is then parsed within the bounds and
 * the result is dispatched.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import widget.compat.DebugConfig;
import app.teletext.page.ChannelInfo;
import app.teletext.page.Provider;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.PageNumber;
import app.teletext.page.PageSource;
import app.teletext.page.PageSpec;
import app.teletext.page.TeletextParser;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;

/**
 * Germany (Hessen) teletext: hr-text.hr-fernsehen.de
 */
public class HrTeletextSource extends PageSource {

	public static final List<ChannelInfo> channels = Collections.singletonList(new ChannelInfo(
			72, ChannelRegistry.germany, 2,
			new Provider("Hessischer Rundfunk", "HR", "https://www.hr-text.hr-fernsehen.de/ttxweb/"),
			Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT,
			"hr", "hr Text", 0, 4, HrTeletextSource.class
	));

	/**
	 * Both rectangles leave out the first column and the top row of the 40x24 grid.
	 */
	public final Rect pageBounds = new Rect(1, 1, 40, 24);
	public final Rect pageBoundsAlt = new Rect(1, 1, 40, 24);

	/**
	 * Span class names are matched whole, in the order TeletextPageParser lists these patterns;
	 * paletteColorPattern captures a letter, a colour digit and two hex digits.
	 */
	public final Pattern foregroundPattern = Pattern.compile("fg([0-7])");
	public final Pattern backgroundPattern = Pattern.compile("bg([0-7])");
	public final Pattern paletteColorPattern = Pattern.compile("g1([c|s])([0-7])([0-9a-f]{2})");
	public final Pattern doubleHeightPattern = Pattern.compile("dh");
	public final Pattern doubleSizePattern = Pattern.compile("ds");
	public final Pattern doubleWidthPattern = Pattern.compile("dw");
	public final Pattern contrastPattern = Pattern.compile("co");
	public final Pattern flashPattern = Pattern.compile("flash");
	public final Pattern subpageZeroPattern = Pattern.compile("z0");
	public final Pattern subpageHundredPattern = Pattern.compile("z100");
	/**
	 * Matched against a pre element's id; group 1 is the row number.
	 */
	public final Pattern rowPattern = Pattern.compile("row([\\d]+)");

	@Override
	public final void handleRequest(HttpClient httpClient, FetchRequest request) {
		if (request.isOnUiThread() && request.needsContents())
			return;

		if (DebugConfig.enabled) Log.i("TeletextHR", "Fetching page contents: " + request.pageNumber);
		
		final PageNumber pageNumber = request.pageNumber;
		final int page = pageNumber.getPage();
		final int subpage = pageNumber.getSubpage();

		// Page 5, subpage 2 gives page=005&sub=2.
		final String url = String.format(Locale.US, "https://www.hr-text.hr-fernsehen.de/ttxweb/?page=%1$03d&sub=%2$d",
				page,
				subpage
		);

		final TeletextParser parser = new TeletextPageParser(this, httpClient, url);
		// A cancelled parser ends the request without dispatching anything.
		if (parser.isCancelled())
			return;

		try {
			if (parser.document != null) {
				final Element elem = parser.document.getElementById("ttxNumSubpages");
				if (elem != null) {
					int subpageCount = Integer.parseInt(elem.text());
					// With a count of 2, a request for subpage 3 is NOT_PRESENT.
					if (subpageCount < subpage) {
						dispatchResult(pageNumber, PageSpec.NOT_PRESENT);
						return;
					}

					// Marks the slot one past the last subpage as missing, e.g. 3 when the count
					// is 2.
					dispatchResult(new PageNumber(page, subpageCount + 1), PageSpec.NOT_PRESENT);
				}
			}
		} catch (Exception ignored) {
		}

		dispatchResult(pageNumber, parser.parseFragment("ttxPage", pageBounds, pageBoundsAlt));
	}
}
