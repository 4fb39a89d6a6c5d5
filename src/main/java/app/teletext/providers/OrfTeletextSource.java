/*
 * Serves the four ORF teletext channels from text.orf.at. A request builds a page URL from the
 * channel's first alias plus page and subpage, lets HtmlPageParser download it, and passes the
 * fragment it parses, using a rectangle pair chosen by page number, to dispatchResult. colorCodes
 * maps teletext color names, plain and with a G prefix, to the indices 0 to 7.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import widget.compat.DebugConfig;
import app.teletext.page.ChannelInfo;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.PageNumber;
import app.teletext.page.PageSource;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class OrfTeletextSource extends PageSource {

    /**
     * One ChannelInfo per ORF station, each carrying an alias string such as orf1; the request URL
     * takes its channel segment from channel.firstAlias().
     */
    public static final List<ChannelInfo> ORF_CHANNELS = Arrays.asList(
        new ChannelInfo( 91, ChannelRegistry.austria, 1, OrfProvider.orfInfo, Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT, "ORF 1", "ORF 1 Teletext", 100, 0, 4, "orf1",      OrfTeletextSource.class ),
        new ChannelInfo(128, ChannelRegistry.austria, 1, OrfProvider.orfInfo, Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT, "ORF 2", "ORF 2 Teletext", 100, 0, 4, "orf2",      OrfTeletextSource.class ),
        new ChannelInfo(129, ChannelRegistry.austria, 1, OrfProvider.orfInfo, Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT, "ORF III", "ORF III Teletext", 100, 0, 4, "orfiii",   OrfTeletextSource.class ),
        new ChannelInfo(130, ChannelRegistry.austria, 1, OrfProvider.orfInfo, Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT, "ORF Sport+", "ORF Sport+ Teletext", 100, 0, 4, "sportplus", OrfTeletextSource.class )
    );

    /**
     * Filled by the instance initializer below for every new instance; each of the eight colors
     * also appears with a G prefix mapped to the same index, so green and Ggreen both give 2.
     */
    public final HashMap<String, Byte> colorCodes = new HashMap<>();
    {
        colorCodes.put( "black",    (byte)0 );
        colorCodes.put( "red",      (byte)1 );
        colorCodes.put( "green",    (byte)2 );
        colorCodes.put( "yellow",   (byte)3 );
        colorCodes.put( "blue",     (byte)4 );
        colorCodes.put( "magenta",  (byte)5 );
        colorCodes.put( "cyan",     (byte)6 );
        colorCodes.put( "white",    (byte)7 );
        
        colorCodes.put( "Gblack",   (byte)0 );
        colorCodes.put( "Gred",     (byte)1 );
        colorCodes.put( "Ggreen",   (byte)2 );
        colorCodes.put( "Gyellow",  (byte)3 );
        colorCodes.put( "Gblue",    (byte)4 );
        colorCodes.put( "Gmagenta", (byte)5 );
        colorCodes.put( "Gcyan",    (byte)6 );
        colorCodes.put( "Gwhite",   (byte)7 );
    }

    /**
     * The shifted rectangles start at column 1 and the bottom ones at row 1; handleRequest uses
     * them in two pairs, full with bottom and shifted with shiftedBottom.
     */
    public final Rect shiftedRect = new Rect( 1, 0, 40, 24 );
    public final Rect fullRect = new Rect( 0, 0, 40, 24 );
    public final Rect shiftedBottomRect = new Rect( 1, 1, 40, 24 );
    public final Rect bottomRect = new Rect( 0, 1, 40, 24 );


    @Override
    public final void handleRequest( HttpClient httpClient, FetchRequest request ) {

        // A UI-thread request that needs contents returns at once; other UI-thread requests still
        // download and parse the page.
        if ( request.isOnUiThread() && request.needsContents() ) {
            return;
        }

        final PageNumber requestedPageNumber = request.pageNumber;

        if ( DebugConfig.isDebug ) {
            Log.i( tag, "Fetching page contents: " + requestedPageNumber );
        }

        final int requestedPage = requestedPageNumber.getPage();
        final int requestedSubpage = requestedPageNumber.getSubpage();
        final String channelName = channel.firstAlias();

        // The page is zero-padded to three digits and the subpage written as is: channel orf2,
        // page 5, subpage 1 gives /channel/orf2/page/005/1.html.
        final String url = String.format( Locale.US, "https://text.orf.at/channel/%1$s/page/%2$03d/%3$d.html", channelName, requestedPage, requestedSubpage );
        HtmlPageParser pageParser = new HtmlPageParser( this, httpClient, url );
        // When the parser reports cancelled, nothing is dispatched for this request.
        if ( pageParser.isCancelled() ) {
            return;
        }

        // Page 886 and pages 826 through 837 get the unshifted pair; page 830 uses fullRect and
        // bottomRect, while page 838 uses shiftedRect and shiftedBottomRect.
        boolean fullRes = ( requestedPage == 886 || ( requestedPage >= 826 && requestedPage <= 837 ) );
        dispatchResult( requestedPageNumber, pageParser.parseFragment(
            null,
            fullRes ? fullRect : shiftedRect,
            fullRes ? bottomRect : shiftedBottomRect
        ) );
    }
}
