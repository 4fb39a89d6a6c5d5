/*
 * Loads SAARTEXT pages as HTML, one URL per page and subpage, parses them with SaartextPageParser
 * in mode 0 and passes the resulting PageSpec to dispatchResult. Requests on the UI thread that
 * need contents, and cancelled parses, return without dispatching anything.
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
import java.util.List;
import java.util.Locale;

/**
 * Source SR (Saarland)
 */
public class SaarSource extends PageSource {
    public static final List<ChannelInfo> CHANNELS = Collections.singletonList(
            new ChannelInfo(74, ChannelRegistry.germany, 2,
                    new Provider("Saarländischer Rundfunk", "SR", "https://saartext.de/"), Language.GERMAN,
                    TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT, "SR", "SAARTEXT", 0, 2, SaarSource.class
            )
    );

    public final Rect cropRect = new Rect(1, 0, 40, 24);
    /**
     * This alternative rectangle starts one row lower, where cropRect starts one column in.
     */
    public final Rect cropRectShifted = new Rect(1, 1, 40, 24);

    @Override
    public final void handleRequest(HttpClient client, FetchRequest request) {
    	if (request.isOnUiThread() && request.needsContents())
    		return;
    	
        if (DebugConfig.enabled)
            Log.i(tag, "Fetching page contents: " + request.pageNumber);

        // e.g. page 105 subpage 2 becomes "105-02.html".
        String url = String.format(Locale.US, "https://saartext.de/%1$03d-%2$02d.html", request.pageNumber.getPage(), request.pageNumber.getSubpage());
        // Mode 0 selects the SAARTEXT handling in SaartextPageParser. No preloaded content or
        // options are passed.
        TeletextParser parser = new SaartextPageParser(null, client, url, null, 0);
        if (parser.isCancelled())
        	return;

        // No fragment name is given, because mode 0's findElement ignores the name and looks up
        // the element whose class is saartext_page.
        PageSpec spec = parser.parseFragment(null, cropRect, cropRectShifted);
        dispatchResult(request.pageNumber, spec);
    }
}
