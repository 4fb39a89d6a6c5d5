/*
 * Fetches one NDR teletext page per request as HTML and dispatches the parsed PageSpec. The
 * NdrPageParser it creates uses this provider's colour patterns. That parser may also dispatch a
 * NOT_PRESENT result for the following subpage.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import app.teletext.page.ChannelInfo;
import app.teletext.page.Provider;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.PageNumber;
import app.teletext.page.PageSource;
import app.teletext.page.PageSpec;
import app.teletext.page.TeletextParser;

import widget.compat.DebugConfig;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class NdrProvider extends PageSource {

    public static final List<ChannelInfo> channels = Collections.singletonList(
            new ChannelInfo(27, ChannelRegistry.germany, 2,
                    new Provider("Norddeutscher Rundfunk", "NDR", "https://www.ndr.de/fernsehen/videotext/"), Language.GERMAN,
                    TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT, "NDR", "NDR Text", 0, 4, NdrProvider.class));

    public final Rect textRect = new Rect(1, 0, 40, 23);
    public final Rect headerRect = new Rect(1, 0, 40, 23);

    /**
     * Each pattern takes exactly one digit from 0 to 7 after the letter, so "f8" or "f10" match
     * nothing and leave the colour unchanged.
     */
    public final Pattern foregroundPattern = Pattern.compile("f([0-7])");
    public final Pattern backgroundPattern = Pattern.compile("b([0-7])");

    @Override
    public final void handleRequest(HttpClient httpClient, FetchRequest request) {
        // A request on the UI thread that needs contents returns without dispatching anything.
        if (request.isOnUiThread() && request.needsContents())
            return;

        if (DebugConfig.enabled)
            Log.i(tag, "Fetching page contents: " + request.pageNumber);

        PageNumber pageNumber = request.pageNumber;
        int page = pageNumber.getPage();
        int subpage = pageNumber.getSubpage();
        // Page 100, subpage 1 gives .../100_01.htm: subpages are padded to two digits, while pages
        // are not padded.
        String url = String.format(Locale.US, "https://www.ndr.de/public/teletext/%1$d_%2$02d.htm", page, subpage);

        TeletextParser parser = new NdrPageParser(this, httpClient, url, page, subpage);

        // A cancelled parser returns without dispatching a result.
        if (parser.isCancelled())
            return;

        // "txt" is the class that findElement looks up; both crop rectangles drop column 0 and the
        // last row.
        PageSpec spec = parser.parseFragment("txt", textRect, headerRect);
        dispatchResult(pageNumber, spec);
    }
}
