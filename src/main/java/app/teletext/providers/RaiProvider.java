/*
 * Fetches RAI Televideo pages from the broadcaster's web site in two separate steps, and lists the
 * RAI channels that this handler serves. loadMap requests the popup page for a page number and
 * keeps only the embedded image-map fragments. It then stores one PageMap per map it finds,
 * numbering them as subpages from 1. loadPage downloads the rendered PNG for one page and subpage
 * and stores it as page contents, choosing the grid areas by page number. Both methods build their
 * URLs from the inherited channel's first alias and report results only through storeMap and
 * storeContents, never through return values.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import filter.PatternFilter;
import widget.compat.DebugConfig;
import net.jalvovia.FetchResult;
import app.teletext.page.Provider;
import app.teletext.page.ChannelInfo;
import app.teletext.page.HttpClient;
import app.teletext.page.NamedPage;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;
import app.teletext.page.PageSource;
import app.teletext.page.RequestHandler;

/**
 * RAI provider.
 */
public class RaiProvider extends RequestHandler {

    /**
     * Whole-grid bounds shared with PageSource, passed to PageParser.fetchImage as the full image
     * area.
     */
    public final Rect fullArea = PageSource.GRID_BOUNDS;
    /**
     * rightArea skips column 0 and is used for every page except 899, which uses leftArea,
     * starting at column 0.
     */
    public final Rect rightArea = new Rect(1, 0, 40, 24);
    public final Rect leftArea = new Rect(0, 0, 40, 24);
    /**
     * The text variants also skip row 0; textArea skips column 0 as well, while textAreaAlt keeps
     * it and is paired with leftArea for page 899.
     */
    public final Rect textArea = new Rect(1, 1, 40, 24);
    public final Rect textAreaAlt = new Rect(0, 1, 40, 24);
    /**
     * Case-insensitive, with dot matching newlines, so a fragment may span lines: literal ('<map,
     * then the shortest run of any characters up to >'), so each match ends at the first closing
     * >').
     */
    public final Pattern mapPattern = Pattern.compile("(?si)\\('<map.*?>'\\)");
    /**
     * Captures the p and s query values of an href as groups 1 and 2, e.g. href="x?p=101&s=2&r=y"
     * gives 101 and 2; the s value must be followed by another & parameter for the link to match.
     */
    public final Pattern linkPattern = Pattern.compile("href=\".*?\\?p=(\\d+)&s=(\\d+)&.*?\"");

    public RaiProvider() {

    }

    /**
     * Stores maps for every subpage found in one response, not only the requested one; failures
     * are recorded against the requested page number instead.
     */
    @Override
    public final void loadMap(HttpClient client, PageNumber pageNumber) {
        if (DebugConfig.enabled)
            Log.i(tag, "Fetching page map area: " + pageNumber);

        // Fetch map area
        int number = pageNumber.getPage();
        int subpage = pageNumber.getSubpage();
        // Arguments are alias, page, subpage, but the template places page in p, subpage in s and
        // alias in r; page 101, subpage 1 on alias A gives p=101&s=1&r=A.
        String url = String.format(
                "https://www.televideo.rai.it/televideo/pub/popupTelevideo.jsp?p=%2$s&s=%3$s&r=%1$s&pagetocall=popupTelevideo.jsp",
                channel.firstAlias(), number, subpage);
        FetchResult result;

        // A thrown fetch is stored as an ERROR map for the requested page, and nothing is parsed.
        try {
            // The fetched body is filtered through PatternFilter with the map pattern.
            result = client.fetch(url, new PatternFilter(mapPattern), null);
        } catch (Exception e) {
            storeMap(pageNumber, PageMap.ERROR);
            return;
        }

        // A null result stores nothing at all, leaving this page's map unset.
        if (result == null) {
            return;
        }

        String js = (String) result.body;
        // A null body after filtering is stored as a NOT_PRESENT map for the requested page.
        if (js == null) {
            storeMap(pageNumber, PageMap.NOT_PRESENT);
            return;
        }

        // Indices start at 1 whatever subpage was requested, so the nth map in the body is stored
        // as subpage n of the same page.
        int idx = 1;
        Scanner scanner = new Scanner(js);
        while (true) {
            // Each call reads onward from the same Scanner, resolving links with linkPattern and
            // sizing with pageSize; null means no further map is left in the input.
            PageMap map = PageParser.parseImageMap(scanner, linkPattern, pageSize);
            if (map == null) {
                // Marks the index after the last map as having no contents, e.g. two maps store
                // subpages 1 and 2 and NOT_PRESENT contents for subpage 3; a body with no map at
                // all marks subpage 1 itself.
                storeContents(new PageNumber(number, idx), PageContents.NOT_PRESENT);
                break;
            }
            storeMap(new PageNumber(number, idx++), map);
        }
    }

    /**
     * Downloads one rendered page image and stores the result of PageParser.fetchImage unchanged,
     * with no check of its own.
     */
    @Override
    public final void loadPage(HttpClient client, PageNumber pageNumber) {
        if (DebugConfig.enabled)
            Log.i(tag, "Fetching page contents: " + pageNumber);

        int number = pageNumber.getPage();
        int subpage = pageNumber.getSubpage();
        String urlFormat = "https://www.televideo.rai.it/televideo/pub/tt4web/%1$s/%2$spage-%3$s%4$s.png";
        // Subpage 1 has no suffix; subpage n adds ".n", so page 101 subpage 2 gives
        // "page-101.2.png".
        String subpageStr = (subpage == 1) ? "" : "." + subpage;

        // The second argument is always empty, so the path is alias/page-<number><suffix>.png,
        // e.g. A/page-101.png for subpage 1.
        String url = String.format(urlFormat, channel.firstAlias(), "", number, subpageStr);
        // Only page 899 takes the grids that include column 0; every other page uses the ones that
        // skip it.
        boolean left = (pageNumber.getPage() == 899);
        Rect pageGrid = left ? leftArea : rightArea;
        Rect displayGrid = left ? textAreaAlt : textArea;
        PageContents contents = PageParser.fetchImage(client, url, fullArea, pageGrid, displayGrid, null);
        storeContents(pageNumber, contents);
    }

    /**
     * Channel numbers provided by RAI
     */
    public static final List<ChannelInfo> channels;

    static {
        // One Provider instance is shared by every entry below.
        Provider rai = new Provider("RAI", null, "https://www.servizitelevideo.rai.it/");
        // Fixed-size list from Arrays.asList with 22 entries: first the national service with a
        // named-page table and a string array, then 21 regional entries that each pass a single
        // region string instead; every entry names RaiProvider.class.
        channels = Arrays.asList(
                new ChannelInfo(1, ChannelRegistry.italy, 1,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP, "Nazionale",
                        "Televideo RAI", 100, 0, 3, new NamedPage[]{
                        new NamedPage(101, "Ultim'ora"),
                        new NamedPage(102, "24 ore"),
                        new NamedPage(103, "Prima"),
                        new NamedPage(120, "Politica"),
                        new NamedPage(130, "Economia"),
                        new NamedPage(140, "Dall'Italia"),
                        new NamedPage(150, "Dal Mondo"),
                        new NamedPage(160, "Culture"),
                        new NamedPage(200, "Calcio"),
                        new NamedPage(260, "Altri sport"),
                        new NamedPage(300, "Borsa")
                }, new String[]{"Nazionale"}, RaiProvider.class),
                new ChannelInfo(2, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Abruzzo", "RAI - Abruzzo", 300, 0, 4,
                        "Abruzzo", RaiProvider.class),
                new ChannelInfo(3, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Alto-Adige", "RAI - Alto-Adige", 300, 0, 4,
                        "Altoadige", RaiProvider.class),
                new ChannelInfo(4, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Basilicata", "RAI - Basilicata", 300, 0, 4,
                        "Basilicata", RaiProvider.class),
                new ChannelInfo(5, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Calabria", "RAI - Calabria", 300, 0, 4,
                        "Calabria", RaiProvider.class),
                new ChannelInfo(6, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Campania", "RAI - Campania", 300, 0, 4,
                        "Campania", RaiProvider.class),
                new ChannelInfo(7, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Emilia-Romagna", "RAI - Emilia-Romagna", 300, 0, 4,
                        "Emilia", RaiProvider.class),
                new ChannelInfo(8, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Friuli V. Giulia", "RAI - Friuli Venezia Giulia", 300, 0, 4,
                        "Friuli", RaiProvider.class),
                new ChannelInfo(9, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Lazio", "RAI - Lazio", 300, 0, 4,
                        "Lazio", RaiProvider.class),
                new ChannelInfo(10, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Liguria", "RAI - Liguria", 300, 0, 4,
                        "Liguria", RaiProvider.class),
                new ChannelInfo(11, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Lombardia", "RAI - Lombardia", 300, 0, 4,
                        "Lombardia", RaiProvider.class),
                new ChannelInfo(12, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Marche", "RAI - Marche", 300, 0, 4,
                        "Marche", RaiProvider.class),
                new ChannelInfo(13, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Molise", "RAI - Molise", 300, 0, 4,
                        "Molise", RaiProvider.class),
                new ChannelInfo(14, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Piemonte", "RAI - Piemonte", 300, 0, 4,
                        "Piemonte", RaiProvider.class),
                new ChannelInfo(15, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Puglia", "RAI - Puglia", 300, 0, 4,
                        "Puglia", RaiProvider.class),
                new ChannelInfo(16, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Sardegna", "RAI - Sardegna", 300, 0, 4,
                        "Sardegna", RaiProvider.class),
                new ChannelInfo(17, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Sicilia", "RAI - Sicilia", 300, 0, 4,
                        "Sicilia", RaiProvider.class),
                new ChannelInfo(18, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Toscana", "RAI - Toscana", 300, 0, 4,
                        "Toscana", RaiProvider.class),
                new ChannelInfo(19, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Trentino", "RAI - Trentino", 300, 0, 4,
                        "Trentino", RaiProvider.class),
                new ChannelInfo(20, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Umbria", "RAI - Umbria", 300, 0, 4,
                        "Umbria", RaiProvider.class),
                new ChannelInfo(21, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Valle d'Aosta", "RAI - Valle d'Aosta", 300, 0, 4,
                        "Aosta", RaiProvider.class),
                new ChannelInfo(22, ChannelRegistry.italy, 2,
                        rai,
                        Language.ITALIAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Veneto", "RAI - Veneto", 300, 0, 4,
                        "Veneto", RaiProvider.class)
        );
    }

    /**
     * Passed to PageParser.parseImageMap in loadMap. Static initializers run in textual order, so
     * this is assigned after the channel list is built; it is read only when loadMap runs.
     */
    public static final Rect pageSize = new Rect(0, 0, 2, 0);
}
