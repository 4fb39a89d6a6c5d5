/*
 * Builds the teletext pages of one German channel from the provider's mobile HTML. handleRequest
 * downloads one document per page number and passes its subpage blocks, seite_1 onward, through
 * parsePage, dispatching each result until NOT_PRESENT or ERROR ends the walk. parsePage rebuilds
 * every row on a TeletextScreen from the CSS classes of its cells and records link areas whose
 * text parses as a page number. colorByName, filled in the constructor, turns colour names into
 * colour indices.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import widget.compat.DebugConfig;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.jalvovia.FetchResult;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import app.teletext.page.Provider;
import app.teletext.page.ChannelInfo;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.MapArea;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;
import app.teletext.page.PageSource;
import app.teletext.page.PageSpec;
import app.teletext.page.TextPage;

import teletext.render.FontBase;
import teletext.render.TeletextScreen;

public class WdrTextLoader extends PageSource {

    public static final List<ChannelInfo> channels = Collections.singletonList(
            new ChannelInfo( 77, ChannelRegistry.germany, 2,
                    new Provider( "Westdeutscher Rundfunk Köln", "WDR", "https://mobiltext.wdr.de/" ),
                    Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT,
                    "WDR", "WDR",
                    0, 3,
                    WdrTextLoader.class
            ) );

    // Coordinates
    public final Rect pageRect = new Rect( 0, 0, 40, 25 );
    /**
     * The grid without its first column and top row: columns 1 to 39 and rows 1 to 23; its bottom
     * also bounds the row loop in parsePage.
     */
    public final Rect pageRectLower = new Rect( 1, 1, 40, 24 );
    public final Rect cropRect = new Rect( 1, 1, 40, 24 );

    // Teletext colour index by CSS colour name
    public final HashMap<String, Byte> colorByName;

    public WdrTextLoader(){
        super();
        // Plain and g-prefixed names map to the same eight indices, 0 to 7, so a g prefix makes no
        // difference to the chosen colour.
        colorByName = new HashMap<>();
        colorByName.put( "black", (byte)0 );
        colorByName.put( "red", (byte)1 );
        colorByName.put( "green", (byte)2 );
        colorByName.put( "yellow", (byte)3 );
        colorByName.put( "blue", (byte)4 );
        colorByName.put( "magenta", (byte)5 );
        colorByName.put( "cyan", (byte)6 );
        colorByName.put( "white", (byte)7 );
        colorByName.put( "gblack", (byte)0 );
        colorByName.put( "gred", (byte)1 );
        colorByName.put( "ggreen", (byte)2 );
        colorByName.put( "gyellow", (byte)3 );
        colorByName.put( "gblue", (byte)4 );
        colorByName.put( "gmagenta", (byte)5 );
        colorByName.put( "gcyan", (byte)6 );
        colorByName.put( "gwhite", (byte)7 );
    }

    @Override
    public final void handleRequest( HttpClient httpClient, FetchRequest fetchRequest ) {
        // Runs unless the request is bound to the UI thread and still needs contents.
        if ( !fetchRequest.isOnUiThread() || !fetchRequest.needsContents() ) {
            PageNumber pageNumber = fetchRequest.pageNumber;
            if ( DebugConfig.DEBUG ) Log.i( tag, "Fetching page contents: " + pageNumber );
            // Only the page goes into the URL, padded to three digits: page 100 fetches 100.html,
            // and all its subpages come from that one document.
            String url = String.format( Locale.US, "https://mobiltext.wdr.de/%1$03d.html", pageNumber.getPage() );
            Document document;
            try {
                FetchResult fetchResult = httpClient.fetch( url, true, null );
                if ( fetchResult == null ) return;
                // Any status other than 200 answers the requested page with NOT_PRESENT.
                if ( fetchResult.header.statusCode != HttpURLConnection.HTTP_OK ) {
                    dispatchResult( pageNumber, PageSpec.NOT_PRESENT );
                    return;
                }
                // The body is cast to String, so a body of another type throws ClassCastException
                // and is answered with ERROR by the catch below.
                document = Jsoup.parse( (String) fetchResult.body );
            }
            catch ( Exception e ) {
                // A fetch or parse exception answers with ERROR.
                dispatchResult( pageNumber, PageSpec.ERROR );
                return;
            }
            // Every subpage is dispatched, including the terminator. With seite_1 and seite_2
            // present, subpages 1 and 2 get pages, 3 gets NOT_PRESENT, and i ends at 3.
            int i = 1;
            for ( ; ; i++ ) {
                PageSpec pageSpec = parsePage( pageRect, pageRectLower, document, i );
                dispatchResult( new PageNumber( pageNumber.getPage(), i ), pageSpec );
                // In that example, a request for subpage 5 also gets NOT_PRESENT after the loop,
                // while a request for subpage 3 was already answered inside it.
                if ( pageSpec == PageSpec.NOT_PRESENT || pageSpec == PageSpec.ERROR ) break;
            }
            // A requested subpage past the terminator still gets an answer, NOT_PRESENT.
            if ( i < pageNumber.getSubpage() ) dispatchResult( pageNumber, PageSpec.NOT_PRESENT );
        }
    }

    /**
     * Returns NOT_PRESENT, ERROR, or a PageSpec holding the text page and its link map. The screen
     * and the area list are new on each call, so nothing carries over between subpages.
     */
    private PageSpec parsePage( Rect pageRect, Rect pageRectLower, Document document, int subpage ) {
        try {
            // A missing "seite_N" element returns NOT_PRESENT, which ends the subpage loop.
            Element pageElem = document.getElementById( "seite_" + subpage );
            if ( pageElem == null ) return PageSpec.NOT_PRESENT;
            TeletextScreen screen = new TeletextScreen();
            ArrayList<MapArea> mapAreas = new ArrayList<>();
            for ( int row = 1; row < pageRectLower.bottom; row++ ) {
                int col = 0;
                // Column and colours reset to white on black at the start of each row. Within a
                // row, a colour set by one cell carries on to the following cells until another
                // class changes it.
                byte fgColor = 7, bgColor = 0;
                // A missing row element throws on the next line, and the outer catch turns the
                // whole page into ERROR.
                Element rowElem = pageElem.getElementById( "vt_row_" + row );
                for ( Element cell : rowElem.children() ) {
                    String[] classes = cell.attr( "class" ).split( "\\s+" );
                    // A first class such as bg_blue sets the background to 4; an unknown name
                    // after bg_ leaves the current background.
                    if ( classes.length >= 1 && classes[0].startsWith( "bg_" ) ) {
                        String colorName = classes[0].substring( 3 );
                        if ( colorName != null ) {
                            Byte color = colorByName.get( colorName );
                            if ( color != null ) bgColor = color;
                        }
                    }
                    int charCode = -1;
                    try {
                        if ( classes.length >= 2 ) {
                            // The second class is split on underscores: the first part names the
                            // foreground. When there are exactly two parts, the second part minus
                            // its last character is read as hex, so 23 followed by one more
                            // character gives 35.
                            String[] colorCodeParts = classes[1].split( "_" );
                            String colorName = colorCodeParts[0];
                            if ( colorName != null ) {
                                Byte color = colorByName.get( colorName );
                                if ( color != null ) fgColor = color;
                            }
                            // The foreground is set before the hex parse, so a bad code still
                            // changes the colour while charCode stays -1.
                            if ( colorCodeParts.length == 2 ) {
                                charCode = Integer.parseInt( colorCodeParts[1].substring( 0, colorCodeParts[1].length() - 1 ), 16 );
                            }
                        }
                    }
                    catch ( Exception e ) {
                        // ignore, charCode is -1
                    }
                    int count = -1;
                    try {
                        if ( classes.length >= 4 && classes[3].startsWith( "col" ) ) {
                            // A fourth class such as col5 gives a count of 5; without it the count
                            // stays -1.
                            count = Integer.parseInt( classes[3].substring( 3 ) );
                        }
                    }
                    catch ( Exception e ) {
                        // ignore, count is -1
                    }
                    if ( charCode != -1 ) {
                        // With count -1 the loop body never runs, so a code cell without a col
                        // class writes nothing and leaves col where it was.
                        while ( count > 0 ) {
                            // Codes below 96 are raised by 96 and the rest by 64, then cast to
                            // byte: 35 becomes 131 and 100 becomes 164, both stored as negative
                            // bytes.
                            int code = ( charCode >= 96 ) ? charCode + 64 : charCode + 96;
                            screen.writeChar( col++, row, FontBase.decodeChar( (byte)code ), fgColor, bgColor, false, false );
                            count--;
                        }
                    }
                    else {
                        StringBuilder text = null;
                        Element link = cell.getElementsByTag( "a" ).first();
                        if ( link != null ) {
                            text = new StringBuilder( link.ownText() );
                            PageNumber pageNumber = PageParser.parsePageNumber( text.toString() );
                            if ( pageNumber != null ) {
                                // The area is always three columns by one row, starting at the
                                // current column: at col 10 and row 5 it is Rect(10, 5, 13, 6).
                                mapAreas.add( new MapArea( new Rect( col, row, col + 3, row + 1 ), pageNumber ) );
                            }
                        }
                        else {
                            Element span = cell.getElementsByTag( "span" ).first();
                            if ( span != null ) {
                                text = new StringBuilder( span.wholeText() );
                            }
                        }
                        if ( text != null ) {
                            while ( count > text.length() ) text.append( " " );
                            // Padding up to count makes a cell fill its col width; the return
                            // value of writeString becomes the column where the next cell starts.
                            col = screen.writeString( col, row, text.toString(), fgColor, bgColor, false );
                        }
                    }
                }
            }
            TextPage textPage = new TextPage( screen, pageRect, pageRectLower, cropRect );
            PageMap pageMap = new PageMap( pageRect, mapAreas, null );
            return new PageSpec( textPage, pageMap );
        }
        catch ( Exception e ) {
            // Any exception yields ERROR, which also ends the subpage loop.
            return PageSpec.ERROR;
        }
    }
}
