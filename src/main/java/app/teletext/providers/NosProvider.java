/*
 * Fetches one NOS Teletekst page per request as JSON, wraps its HTML content and parses it with
 * PageHtmlParser. It then dispatches the resulting PageSpec, or an ERROR or NOT_PRESENT marker.
 * When the JSON says there is no next subpage, that subpage is also dispatched as NOT_PRESENT. The
 * colour maps built in the constructor are public fields of this provider, which is passed to the
 * parser.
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
import net.jalvovia.FetchResult;
import parser.TextBodyParser;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class NosProvider extends PageSource {

    public static final List<ChannelInfo> channels = Collections.singletonList(
            new ChannelInfo(28, ChannelRegistry.netherlands, 1,
                    new Provider("Nederlandse Omroep Stichting", "NOS", "https://nos.nl/teletekst"), Language.DUTCH,
                    TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT, "NOS", "NOS Teletekst", 0, 6, NosProvider.class));

    /**
     * Both rectangles span columns 1 to 40 and run down to row 25; textRect starts one row lower.
     */
    public final Rect fullRect = new Rect(1, 0, 40, 25);
    public final Rect textRect = new Rect(1, 1, 40, 25);

    /**
     * Colour names map to indexes 0 to 7 in the order black, red, green, yellow, blue, magenta,
     * cyan, white; background names use the same indexes with a bg- prefix.
     */
    public final HashMap<String, Byte> foregroundColors = new HashMap<>();
    public final HashMap<String, Byte> backgroundColors = new HashMap<>();

    public NosProvider() {
        foregroundColors.put("black", (byte) 0);
        foregroundColors.put("red", (byte) 1);
        foregroundColors.put("green", (byte) 2);
        foregroundColors.put("yellow", (byte) 3);
        foregroundColors.put("blue", (byte) 4);
        foregroundColors.put("magenta", (byte) 5);
        foregroundColors.put("cyan", (byte) 6);
        foregroundColors.put("white", (byte) 7);

        backgroundColors.put("bg-black", (byte) 0);
        backgroundColors.put("bg-red", (byte) 1);
        backgroundColors.put("bg-green", (byte) 2);
        backgroundColors.put("bg-yellow", (byte) 3);
        backgroundColors.put("bg-blue", (byte) 4);
        backgroundColors.put("bg-magenta", (byte) 5);
        backgroundColors.put("bg-cyan", (byte) 6);
        backgroundColors.put("bg-white", (byte) 7);
    }

    @Override
    public final void handleRequest(HttpClient httpClient, FetchRequest request) {
        if (request.isOnUiThread() && request.needsContents())
            return;

        if (DebugConfig.enabled)
            Log.i(tag, "Fetching page contents: " + request.pageNumber);

        PageNumber pageNumber = request.pageNumber;
        int page = pageNumber.getPage();
        int subpage = pageNumber.getSubpage();
        // Page 100, subpage 1 gives .../json/100-1.
        String url = String.format(Locale.US, "https://teletekst-data.nos.nl/json/%1$03d-%2$d", page, subpage);

        FetchResult result;

        try {
            result = httpClient.fetch(url, new TextBodyParser(), null);

            // A null result returns without dispatching anything, while a thrown exception is
            // reported as ERROR.
            if (result == null)
                return;
        } catch (Exception e) {
            dispatchResult(pageNumber, PageSpec.ERROR);
            return;
        }

        String body = (String) result.body;

        // A missing body counts as an absent page.
        if (body == null) {
            dispatchResult(pageNumber, PageSpec.NOT_PRESENT);
            return;
        }

        try {
            JSONObject content = new JSONObject(body);

            if (content.has("nextSubPage")) {
                String nextSubPage = content.getString("nextSubPage");

                // An empty nextSubPage marks the next subpage absent, for example 100/2 while
                // loading 100/1; a missing key marks nothing.
                if (nextSubPage.isEmpty()) {
                    dispatchResult(new PageNumber(page, subpage + 1), PageSpec.NOT_PRESENT);
                }
            }

            String html = "<content>" + content.getString("content") + "</content>";
            TeletextParser parser = new PageHtmlParser(this, html);

            if (parser.isCancelled())
                return;

            // No class name is passed here, and fullRect and textRect are the two crop rectangles.
            PageSpec spec = parser.parseFragment(null, fullRect, textRect);
            dispatchResult(pageNumber, spec);
        } catch (Exception e) {
            // Malformed JSON, a missing content key or a failure while parsing all end as
            // NOT_PRESENT rather than ERROR.
            dispatchResult(pageNumber, PageSpec.NOT_PRESENT);
        }
    }
}
