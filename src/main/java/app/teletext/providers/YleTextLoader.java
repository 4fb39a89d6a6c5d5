package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import widget.compat.DebugConfig;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import app.teletext.page.Provider;
import app.teletext.page.ChannelInfo;
import app.teletext.page.DataUriPage;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;
import app.teletext.page.PageSource;
import app.teletext.page.PageSpec;

public class YleTextLoader extends PageSource {

    public static final List<ChannelInfo> channels = Collections.singletonList(
            new ChannelInfo(  98, ChannelRegistry.finland, 1,
                    new Provider( "Yleisradio", "Yle", "https://yle.fi/aihe/tekstitv" ),
                    Language.FINNISH, TeletextChannel.ChannelType.IMAGE_MAP,
                    "Yle", "Yle Teksti-TV",
                    0, 3,
                    YleTextLoader.class ) );

    // Coordinates
    public final Rect pageRect = new Rect( 0, 0, 40, 24 );
    public final Rect pageRectLower = new Rect( 1, 0, 40, 23 );
    public final Rect cropRect = new Rect( 1, 0, 40, 23 );

    // Extracts the page number from map links
    public final Pattern pagePattern = Pattern.compile( "\\?P=(\\d+)" );

    @Override
    public final void handleRequest( HttpClient httpClient, FetchRequest fetchRequest ) {
        // Runs unless the request is bound to the UI thread and still needs contents.
        if ( !fetchRequest.isOnUiThread() || !fetchRequest.needsContents() ) {
            PageNumber pageNumber = fetchRequest.pageNumber;
            if ( DebugConfig.DEBUG ) Log.i( tag, "Fetching page contents: " + pageNumber );
            int page = pageNumber.getPage();
            int expectedSubpage = pageNumber.getSubpage();
            // Page 100, subpage 1 gives "?P=100_0001".
            String format = "https://yle.fi/aihe/yle-ttv/json?P=%1$03d_%2$04d";
            String url = String.format( Locale.US, format, page, expectedSubpage );
            JSONObject jsonObject = PageParser.fetchJsonObject( httpClient, url, null );
            // Results are compared by identity with the sentinels: a null result ends the request
            // silently, EMPTY_OBJECT gives ERROR and ERROR_OBJECT gives NOT_PRESENT.
            if ( jsonObject == null ) return;
            else if ( jsonObject == PageParser.EMPTY_OBJECT ) dispatchResult( pageNumber, PageSpec.ERROR );
            else if ( jsonObject == PageParser.ERROR_OBJECT ) dispatchResult( pageNumber, PageSpec.NOT_PRESENT );
            else {
                try {
                    JSONObject pageObject = jsonObject.getJSONArray( "data" ).getJSONObject( 0 );
                    // Only a request for subpage 1 announces the end: 3 subpages puts NOT_PRESENT
                    // at subpage 4. If the count is missing, nothing is dispatched for it.
                    if ( expectedSubpage == 1 ) {
                        try {
                            int subpageCount = pageObject.getJSONObject( "info" ).getJSONObject( "page" ).getInt( "subpages" );
                            dispatchResult( new PageNumber( page, subpageCount + 1 ), PageSpec.NOT_PRESENT );
                        }
                        catch ( Exception ignored ) {
                        }
                    }
                    JSONObject contentObject = pageObject.getJSONObject( "content" );
                    Document document = Jsoup.parse( contentObject.getString( "image" ) );
                    Element elem = document.getElementsByTag( "img" ).first();
                    // The page image is the data URI in the first img's src; a missing img throws
                    // and the page is answered with NOT_PRESENT.
                    PageContents pageContents = new DataUriPage( elem.attr( "src" ), pageRect, pageRectLower, cropRect );
                    // Contents are stored before the map is parsed, so a later map failure
                    // dispatches NOT_PRESENT after the page is already stored.
                    storeContents( pageNumber, pageContents );
                    document = Jsoup.parse( contentObject.getString( "image_map" ) );
                    Elements areaElems = document.getElementsByTag( "area" );
                    // Links are read from href with "?P=<digits>" giving the target page.
                    PageMap pageMap = PageParser.parseHtmlMap( areaElems, "href", pagePattern );
                    storeMap( pageNumber, pageMap );
                }
                catch ( Exception e ) {
                    dispatchResult( pageNumber, PageSpec.NOT_PRESENT );
                }
            }
        }
    }
}
