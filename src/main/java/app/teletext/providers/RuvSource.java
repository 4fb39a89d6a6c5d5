/*
 * Fetches RÚV Textavarp pages as HTML, turns the fragment named "layerData" into a PageSpec and
 * hands it on through dispatchResult. Only subpage 1 is requested from the site; any other subpage
 * is answered as NOT_PRESENT without a fetch. Requests on the UI thread that need contents, and
 * cancelled parses, return without dispatching anything.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import widget.compat.DebugConfig;
import app.teletext.page.Provider;
import app.teletext.page.ChannelInfo;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.PageSource;
import app.teletext.page.PageSpec;
import app.teletext.page.TeletextParser;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Source RÚV (Iceland)
 */
public class RuvSource extends PageSource {
    public static final List<ChannelInfo> CHANNELS = Collections.singletonList(
            new ChannelInfo(123, ChannelRegistry.iceland, 2,
                    new Provider("Ríkisútvarpið", "RÚV", "http://www.textavarp.is/"), Language.ICELANDIC,
                    TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT, "RÚV", "RÚV Textavarp", 0, 4, RuvSource.class
            )
    );

	public final Rect cropRect = new Rect(1, 0, 40, 23);
	public final Rect cropRectShifted = new Rect(1, 0, 40, 23);

	/**
	 * Maps colour names to indices 0 to 7, black through white. The constructor fills it in.
	 */
	public final HashMap<String, Byte> colorCodes = new HashMap<>();
	public RuvSource() {
		super();
		colorCodes.put("black", (byte)0);
		colorCodes.put("red", (byte)1);
		colorCodes.put("green", (byte)2);
		colorCodes.put("yellow", (byte)3);
		colorCodes.put("blue", (byte)4);
		colorCodes.put("magenta", (byte)5);
		colorCodes.put("cyan", (byte)6);
		colorCodes.put("white", (byte)7);
	}

    @Override
    public final void handleRequest(HttpClient client, FetchRequest request) {
    	if (request.isOnUiThread() && request.needsContents())
    		return;
    	
        if (DebugConfig.enabled)
            Log.i(tag, "Fetching page contents: " + request.pageNumber);

        int pageNum = request.pageNumber.getPage();
        int subPageNum = request.pageNumber.getSubpage();

        if (subPageNum != 1) { // only subpage 1 is fetched
            dispatchResult(request.pageNumber, PageSpec.NOT_PRESENT);
            return;
        }

        // Only the page number goes into the URL, padded to three digits: page 7 becomes
        // /sida/007.
        String url = String.format(Locale.US, "http://www.textavarp.is/sida/%1$03d", pageNum);
        TeletextParser parser = new PageHtmlParser(this, client, url);
        // When the parser is cancelled, the method returns before dispatching, so this call gives
        // the request no result.
        if (parser.isCancelled())
        	return;

        PageSpec spec = parser.parseFragment("layerData", cropRect, cropRectShifted);
        dispatchResult(request.pageNumber, spec);
    }
}
