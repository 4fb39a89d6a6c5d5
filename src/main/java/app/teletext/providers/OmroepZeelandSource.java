/*
 * Fetches one Omroep Zeeland teletext page in up to two steps: an HTML page whose image map
 * supplies link areas, and an image of the page itself. handleRequest decides per request which
 * steps to run, then passes both results to storeContents and storeMap from PageSource. While
 * parsing the HTML it also counts pagination elements and marks the subpage after the last one as
 * NOT_PRESENT. A map download that throws becomes PageMap.ERROR, while a null image result ends
 * the request with nothing stored.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import widget.compat.DebugConfig;
import net.jalvovia.FetchResult;
import app.teletext.page.ChannelInfo;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;
import app.teletext.page.PageSource;
import app.teletext.page.Provider;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OmroepZeelandSource extends PageSource {

	/**
	 * A single channel entry binding this source class to the provider page, Dutch language and
	 * the image-map channel type.
	 */
	public static final List<ChannelInfo> CHANNELS = Collections.singletonList(
			new ChannelInfo( 138, ChannelRegistry.netherlands, 2,
						new Provider( "Omroep Zeeland", null, "https://www.omroepzeeland.nl/teletekst" ),
						Language.DUTCH,
						TeletextChannel.ChannelType.IMAGE_MAP,
						"Omroep Zeeland", "Teletekst Omroep Zeeland", 1, 4,
						OmroepZeelandSource.class )
			);

	/**
	 * Grids of 40 columns by 24 rows; the shifted ones start at column 1, and shiftedRect and
	 * shiftedRectRight hold the same bounds.
	 */
	public final Rect fullRect = new Rect( 0, 0, 40, 24 );
	public final Rect shiftedRect = new Rect( 1, 0, 40, 24 );
	public final Rect shiftedRectRight = new Rect( 1, 0, 40, 24 );

	/**
	 * Captures the first run of digits; it is handed to parseHtmlMap together with the attribute
	 * name alt.
	 */
	public final Pattern pageNumberPattern = Pattern.compile( "(\\d+)" );

	@Override
	public final void handleRequest( HttpClient client, FetchRequest request ) {

		// A UI-thread request that needs contents returns without fetching or storing anything;
		// UI-thread requests that need only the map still go on.
		if ( request.isOnUiThread() && request.needsContents() ) {
			return;
		}

		final PageNumber requestedPageNumber = request.pageNumber;

		if ( DebugConfig.isDebug ) {
			Log.i( tag, "Fetching page contents: " + requestedPageNumber );
		}

		// Get map if needed
		PageMap imageMap = null;
		// The map is fetched when asked for, when the request has no map area, or for subpage 1;
		// otherwise imageMap stays null and storeMap later receives null.
		if ( request.needsMap() || request.mapArea == null || requestedPageNumber.getSubpage() == 1 ) {
			if ( DebugConfig.isDebug ) {
				Log.i( tag, "Fetching page map area: " + requestedPageNumber );
			}

			final int requestedPage = requestedPageNumber.getPage();
			final int requestedSubpage = requestedPageNumber.getSubpage();

			FetchResult result = null;

			try {
				// The site numbers subpages from zero, so page 100 subpage 1 is requested as
				// page=100s0.
				final String url = String.format( Locale.US, "https://teletxt.omroepzeeland.nl/teletext.php?page=%1$ds%2$d", requestedPage, requestedSubpage - 1 );

				result = client.fetch( url, true, null );
			} catch ( Exception e ) {
				imageMap = PageMap.ERROR;
			}

			if ( result != null ) {
				final Element bodyElement = Jsoup.parse( (String)result.body );

				final Elements pagination = bodyElement.getElementsByAttributeValue( "class", "pagination" );
				final int count = pagination.size();
				// Elements whose class attribute is exactly pagination are counted as subpages;
				// with 3 of them, subpage 4 of this page is stored as NOT_PRESENT.
				if ( count >= 1 ) {
					if ( DebugConfig.isDebug ) {
						Log.d( tag, "Number of subpages: " + count );
					}
					storeContents( new PageNumber( requestedPage, count + 1 ), PageContents.NOT_PRESENT );
				}

				try {
					imageMap = PageParser.parseHtmlMap(
					                 bodyElement.getElementById( "teletextmap" ).getElementsByTag( "area" ),
					                 "alt", pageNumberPattern
					        );
				} catch ( Exception e ) {
					// If no "teletextmap" element exists, getElementById returns null and the call
					// throws, which lands here as NOT_PRESENT.
					imageMap = PageMap.NOT_PRESENT;
				}
			}

			// Only reached when fetch returned null without throwing, since both other paths
			// assign a map; the request ends with nothing stored.
			if ( imageMap == null ) {
				return;
			}
		}

		// Get image contents if needed
		PageContents imageContents = null;
		if ( request.needsContents() ) {
			if ( DebugConfig.isDebug ) {
				Log.i( tag, "Fetching page contents: " + requestedPageNumber );
			}
			// Image names use the same zero-based subpage padded to two digits: page 100 subpage 3
			// becomes 100s02.png.
			String url = String.format( Locale.US, "https://teletxt.omroepzeeland.nl/teletext/%1$ds%2$02d.png", requestedPageNumber.getPage(), requestedPageNumber.getSubpage() - 1 );
			imageContents = PageParser.fetchImage(
			                    client, url, fullRect,
			                    shiftedRect, shiftedRectRight,
			                    null
			                );

			// Returning here also drops any map fetched above, so map and contents are stored
			// together or not at all.
			if ( imageContents == null ) {
				return;
			}
		}

		// Store all the results
		storeContents( requestedPageNumber, imageContents );
		// Both values may be null when their step was skipped, and are stored as they are.
		storeMap( requestedPageNumber, imageMap );
	}
}
