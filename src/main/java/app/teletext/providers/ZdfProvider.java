/*
 * Serves ZDF-family teletext pages by downloading each page's HTML through ZdfPageParser and
 * dispatching the parsed grid. Each channel's first alias is itself used as the format string,
 * taking the page number and a subpage suffix. Before the requested page, the handler reads the
 * body's subpages attribute and dispatches the subpage one past that count as NOT_PRESENT.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import widget.compat.DebugConfig;
import options.HttpOptions;
import app.teletext.page.Provider;
import app.teletext.page.ChannelInfo;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.PageNumber;
import app.teletext.page.PageSource;
import app.teletext.page.PageSpec;
import app.teletext.page.TeletextParser;

public class ZdfProvider extends PageSource {

    /**
     * Both areas skip column 0 and row 0 and go to parseFragment as its two area arguments.
     */
    public final Rect visibleArea = new Rect(1, 1, 40, 24);
    public final Rect visibleAreaSubpage = new Rect(1, 1, 40, 24);
    /**
     * Built once and passed to every ZdfPageParser this instance creates.
     */
    public final HttpOptions requestOptions = new HttpOptions(
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:88.0) Gecko/20100101 Firefox/88.0", null, "UTF-8", null);

    @Override
    public final void handleRequest(HttpClient client, FetchRequest request) {
        // Requests that are on the UI thread and need contents return before any URL is built or
        // fetched.
        if (request.isOnUiThread() && request.needsContents()) {
            return;
        }
        PageNumber pageNumber = request.pageNumber;
        if (DebugConfig.enabled)
            Log.i("ZDF", "Fetching page contents: " + pageNumber);

        int number = pageNumber.getPage();
        int subpage = pageNumber.getSubpage();
        // Subpage 1 has no suffix and subpage n gets _(n-1); page 100, subpage 3 with a format
        // ending %1$d%2$s.html gives 100_2.html.
        String suffix = subpage == 1 ? "" : "_" + (subpage - 1);
        String url = String.format(Locale.US, channel.firstAlias(), number, suffix);

        // The parser gets no content, only the URL and options; if it reports cancellation,
        // nothing is dispatched.
        TeletextParser parser = new ZdfPageParser(null, client, url, requestOptions);
        if (parser.isCancelled()) {
            return;
        }
        // With subpages = 2, subpage 3 is dispatched as NOT_PRESENT. A missing body throws
        // NullPointerException, and a missing or non-numeric attribute throws
        // NumberFormatException; both are swallowed, skipping only this step.
        try {
            String subpageInfo = parser.document.getElementsByTag("body").first().attr("subpages");
            int subpages = Integer.parseInt(subpageInfo);
            dispatchResult(new PageNumber(number, subpages + 1), PageSpec.NOT_PRESENT);
        } catch (Exception ignored) {
        }
        // The requested page is dispatched after that step, whether or not it succeeded.
        dispatchResult(pageNumber, parser.parseFragment(null, visibleArea, visibleAreaSubpage));
    }

    public static final List<ChannelInfo> channels;

    static {
        Provider zdf = new Provider("Zweites Deutsches Fernsehen", "ZDF", "https://teletext.zdf.de/teletext/zdf/");
        Provider threeSat = new Provider("3sat", null, "https://blog.3sat.de/ttx/");
        // Four entries naming ZdfProvider: the three ZDF channels share one Provider and 3sat has
        // its own, and their URL formats differ only in the channel path segment.
        channels = Arrays.asList(
                new ChannelInfo(80, ChannelRegistry.germany, 2,
                        zdf,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT, "ZDF",
                        "ZDF Text", 100, 0, 4,
                        "https://teletext.zdf.de/teletext/zdf/seiten/klassisch/%1$d%2$s.html", ZdfProvider.class),
                new ChannelInfo(81, ChannelRegistry.germany, 2,
                        zdf,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT, "ZDF_neo",
                        "ZDFneo Text", 100, 0, 4,
                        "https://teletext.zdf.de/teletext/zdfneo/seiten/klassisch/%1$d%2$s.html", ZdfProvider.class),
                new ChannelInfo(132, ChannelRegistry.germany, 2,
                        zdf,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT, "ZDFinfo",
                        "ZDFinfo Text", 100, 0, 3,
                        "https://teletext.zdf.de/teletext/zdfinfo/seiten/klassisch/%1$d%2$s.html", ZdfProvider.class),
                new ChannelInfo(30, ChannelRegistry.germany, 5,
                        threeSat,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT, "3sat",
                        "3sat Videotext", 100, 0, 3,
                        "https://teletext.zdf.de/teletext/3sat/seiten/klassisch/%1$d%2$s.html", ZdfProvider.class)
        );
    }
}
