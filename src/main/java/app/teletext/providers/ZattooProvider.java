/*
 * Fetches teletext pages from a Zattoo HTML endpoint, where each page is a body holding an img
 * whose src is a data URI. handleRequest first obtains contents, fetching and storing them only
 * when the request carries none. Then, if action bit 4 is set, it decodes the image and runs OCR
 * over it to build a page map, which it stores as well. A single OcrReader instance is reused for
 * every request this object handles.
 */
package app.teletext.providers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Node;

import widget.compat.DebugConfig;
import net.jalvovia.FetchResult;
import app.teletext.page.Provider;
import app.teletext.page.ChannelInfo;
import app.teletext.page.DataUriPage;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.ImagePage;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageSource;
import parser.TextBodyParser;
import ocr.FontTables;
import ocr.OcrReader;

/**
 * Provide data from channels provided by Zattoo.
 */
public class ZattooProvider extends PageSource {

    /**
     * Areas handed to each DataUriPage: a 41x25 full image, a text area skipping column 0, and a
     * crop area skipping column 0 and row 0.
     */
    public final Rect fullArea = new Rect(0, 0, 41, 25);
    public final Rect textArea = new Rect(1, 0, 40, 24);
    public final Rect cropArea = new Rect(1, 1, 40, 24);
    /**
     * Built once on the glyphs20 font table and reused for every map this instance recognizes.
     */
    public final OcrReader imageConverter = new OcrReader(FontTables.glyphs20);

    public ZattooProvider() {

    }

    @Override
    public final void handleRequest(HttpClient client, FetchRequest request) {
        int threadMask = request.threadMask;
        int actionMask = request.actionMask;
        // Requests whose threadMask is exactly 4 and whose action bit 1 is set are dropped before
        // any logging or work; other threadMask values pass through.
        if (threadMask == 4 && (actionMask & 1) != 0) {
            return;
        }

        PageNumber pageNumber = request.pageNumber;
        if (DebugConfig.enabled)
            Log.i("Zattoo", "Fetching page contents: " + pageNumber);

        // Fetch contents if not yet available
        PageContents contents = request.contents;
        // Fetches only when the request carries no contents; supplied contents skip straight to
        // the map step and are not stored again.
        if (contents == null) {
            int number = pageNumber.getPage();
            int subpage = pageNumber.getSubpage();
            String urlFormat = "https://zattoo-abox.zattoo.com/teletext/%1$s/hd/%2$d/%3$d.html";
            String url = String.format(Locale.US, urlFormat, channel.firstAlias(), number, subpage);

            // result stays null when fetch throws, so the ERROR set in the catch is kept and the
            // parsing below is skipped.
            FetchResult result = null;
            try {
                result = client.fetch(url, new TextBodyParser(), null);
            } catch (Exception e) {
                contents = PageContents.ERROR;
            }

            // Only the first img in the body is used; its src becomes the page, and a body without
            // any img is stored as NOT_PRESENT.
            if (result != null) {
                Node imgNode = Jsoup.parse((String) result.body).getElementsByTag("img").first();
                if (imgNode == null) {
                    contents = PageContents.NOT_PRESENT;
                } else {
                    String dataUri = imgNode.attr("src");
                    contents = new DataUriPage(dataUri, fullArea, textArea, cropArea);
                }
            }

            // contents is still null only when fetch returned null without throwing; then nothing
            // is stored and no map is built.
            if (contents == null)
                return;

            storeContents(pageNumber, contents);
        }

        // Action bit 4 asks for a page map, built by OCR from the page image.
        if ((actionMask & 4) != 0) {
            PageMap map;
            Bitmap bitmap = null;
            // Contents that are not an ImagePage leave bitmap null, as does data that
            // BitmapFactory cannot decode; both cases give a NOT_PRESENT map.
            if (contents instanceof ImagePage) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                ImagePage imagePage = (ImagePage) contents;
                bitmap = BitmapFactory.decodeByteArray(imagePage.data, 0, imagePage.data.length, options);
            }
            if (bitmap == null) {
                map = PageMap.NOT_PRESENT;
            } else {
                map = imageConverter.recognize(bitmap, contents.size, contents.insets);
            }

            // The map is stored even when NOT_PRESENT, so a failed decode is recorded rather than
            // left unset.
            storeMap(pageNumber, map);
        }
    }

    /**
     * Channels provided by Zattoo
     */
    public static final List<ChannelInfo> channels;

    static {
        // Providers are shared where entries name the same one, e.g. br is used by both channel 69
        // and channel 70.
        Provider arte = new Provider("ARTE GEIE", "ARTE", "https://www.arte.tv/de/");
        Provider phoenix = new Provider("phoenix", "phoenix", "https://www.phoenix.de");
        Provider bibelTv = new Provider("Bibel TV", "Bibel TV", "https://www.bibeltv.de");
        Provider rtve = new Provider("Corporaci\u00f3n de Radio y Televisi\u00f3n Espa\u00f1ola", "RTVE",
                "https://www.rtve.es/television/teletexto/100/");
        Provider mdr = new Provider("Mitteldeutscher Rundfunk", "MDR", "https://www.mdr.de/");
        Provider br = new Provider("Bayerischer Rundfunk", "BR", "https://www.br.de/fernsehen/brtext/");
        // Seven entries, all naming ZattooProvider; they are not in channel-number order (79
        // precedes 70).
        channels = Arrays.asList(
                new ChannelInfo(25, ChannelRegistry.germany, 2,
                        mdr,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP, "MDR",
                        "MDR Text", 100, 0, 4,
                        "mdr-sachsen", ZattooProvider.class),
                new ChannelInfo(69, ChannelRegistry.germany, 2,
                        br,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP, "BR",
                        "BR Bayerntextext", 100, 1, 4,
                        "br", ZattooProvider.class),
                new ChannelInfo(78, ChannelRegistry.germany, 3,
                        arte,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP, "arte",
                        "arte", 100, 0, 4,
                        "DE_arte", ZattooProvider.class),
                new ChannelInfo(79, ChannelRegistry.germany, 3,
                        phoenix,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP, "phoenix",
                        "phoenix", 100, 0, 4,
                        "phoenix", ZattooProvider.class),
                new ChannelInfo(70, ChannelRegistry.germany, 3,
                        br,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP, "ARD-\u03b1lpha",
                        "ARD-\u03b1lpha", 100, 0, 5,
                        "br-alpha", ZattooProvider.class),
                new ChannelInfo(136, ChannelRegistry.germany, 31,
                        bibelTv,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP, "Bibel TV",
                        "Bibel TV", 100, 0, 4,
                        "bibeltv", ZattooProvider.class),
                new ChannelInfo(137, ChannelRegistry.spain, 1,
                        rtve,
                        Language.SPANISH, TeletextChannel.ChannelType.IMAGE_MAP, "TVE (alt)",
                        "Teletexto TVE", 100, 0, 3,
                        "tve", ZattooProvider.class)
        );
    }
}
