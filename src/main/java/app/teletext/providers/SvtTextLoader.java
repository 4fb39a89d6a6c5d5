package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import widget.compat.DebugConfig;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jsoup.nodes.Element;

import app.teletext.page.ChannelInfo;
import app.teletext.page.FetchRequest;
import app.teletext.page.TeletextParser;
import app.teletext.page.HttpClient;
import app.teletext.page.PageNumber;
import app.teletext.page.PageSource;
import app.teletext.page.PageSpec;

public class SvtTextLoader extends PageSource {

    public static final List<ChannelInfo> channels = Collections.singletonList(
            new ChannelInfo( 133, ChannelRegistry.sweden, 2,
                    SvtSource.SVT_PROVIDER, Language.SWEDISH, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT,
                    "SVT (t)", "SVT Text",
                    0, 4,
                    SvtTextLoader.class )
    );

    // Coordinates
    public final Rect pageRect = new Rect( 0, 0, 40, 24 );
    public final Rect pageRectLower = new Rect( 0, 1, 40, 24 );

    @Override
    public final void handleRequest( HttpClient httpClient, FetchRequest fetchRequest ) {
        // Runs unless the request is bound to the UI thread and still needs contents; if either is
        // false the page is fetched.
        if ( !fetchRequest.isOnUiThread() || !fetchRequest.needsContents() ) {
            PageNumber pageNumber = fetchRequest.pageNumber;
            if ( DebugConfig.DEBUG ) Log.i( "TeletextSVT_text", "Fetching page contents: " + pageNumber );
            // The page number is zero-padded to three digits, so page 5 requests ".../005".
            String url = String.format( Locale.US, "https://texttv.nu/%1$03d", pageNumber.getPage() );
            TeletextParser parser = new SaartextPageParser( null, httpClient, url, null, 1 );
            if ( parser.isCancelled() ) return;
            // No error but no document reports ERROR for the requested page itself.
            if ( parser.document == null ) {
                dispatchResult( pageNumber, PageSpec.ERROR );
            }
            else {
                // Each element with class "root" becomes one subpage, numbered from 1 in document
                // order.
                int index = 1;
                for ( Element root : parser.document.getElementsByClass( "root" ) ) {
                    PageSpec pageSpec = parser.parseElement( root, pageRect, pageRectLower );
                    dispatchResult( new PageNumber( pageNumber.getPage(), index++ ), pageSpec );
                }
                // NOT_PRESENT at the index after the last parsed subpage marks the end; two roots
                // put it at subpage 3, and no roots put it at subpage 1.
                dispatchResult( new PageNumber( pageNumber.getPage(), index++ ), PageSpec.NOT_PRESENT );
            }
        }
    }
}
