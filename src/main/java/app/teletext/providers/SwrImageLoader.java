/*
 * Loads the teletext pages of two regional German channels as GIF images and, when asked, builds a
 * page map from each image with the 12-pixel glyph reader. handleRequest reuses or downloads the
 * contents, stores them, and then decodes and recognizes the image when bit 4 of the action mask
 * is set. It follows the same steps as SevenOneImageLoader, but uses a different URL and a 25-row
 * grid.
 */
package app.teletext.providers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import widget.compat.DebugConfig;

import ocr.FontTables;
import ocr.OcrReader;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.teletext.page.Provider;
import app.teletext.page.ChannelInfo;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.ImagePage;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;
import app.teletext.page.PageSource;

public class SwrImageLoader extends PageSource {

    public static final List<ChannelInfo> channels;

    static {
        // One Provider instance is shared by both channels.
        Provider broadcaster = new Provider( "Südwestrundfunk", "SWR",
                "https://www.swrfernsehen.de/videotext" );
        // Both entries pass 2 after the registry and pass null before a three-string array, and
        // they differ in number, names and that array.
        channels = Arrays.asList(
                new ChannelInfo( 102, ChannelRegistry.germany, 2,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "SWR B-W", "SWR Baden-Württemberg",
                        100, 1, 2,
                        null, new String[]{ "bw", "Videotext Baden-Württemberg", "videotext-baden-wuerttemberg" },
                        SwrImageLoader.class ),
                new ChannelInfo( 103, ChannelRegistry.germany, 2,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "SWR R-P", "SWR Rheinland-Pfalz",
                        100, 1, 2,
                        null, new String[]{ "rp", "Videotext Rheinland-Pfalz", "videotext-rheinland-pfalz" },
                        SwrImageLoader.class )
        );
    }

    // Coordinates
    public final Rect imageRect = new Rect(    0, 0, 40, 25 );
    /**
     * Rows go to 25 here, one more than in the 16-pixel image loader; this rectangle starts one
     * column in.
     */
    public final Rect imageRectShifted = new Rect( 1, 0, 40, 25 );
    /**
     * Crops to 39 columns by 23 rows, cutting the first column, the top row and the 25th row.
     */
    public final Rect cropRect = new Rect(     1, 1, 40, 24 );

    public final OcrReader imageConverter = new OcrReader( FontTables.glyphs12 );
    
    @Override
    public final void handleRequest( HttpClient httpClient, FetchRequest fetchRequest ) {
        // The skip rule matches the other image loader: skip when the thread mask is 4 and bit 1
        // of the action mask is set.
        boolean skipRequest = ( fetchRequest.threadMask == 4 ) && ( fetchRequest.actionMask & 1 ) != 0;
        if ( !skipRequest ) {
            PageNumber pageNumber = fetchRequest.pageNumber;
            if ( DebugConfig.DEBUG ) Log.i( tag, "Fetching page contents: " + pageNumber );
            PageContents pageContents = fetchRequest.contents;
            if ( pageContents == null ) {
                String format = "https://wraps.swr.de/videotext/images/%3$s/%1$03d-%2$02d.gif";
                // The folder is the channel's first alias; with no aliases the argument is null,
                // and String.format writes it as the word null. With alias a, page 100 and subpage
                // 3, the URL ends in images/a/100-03.gif.
                String url = String.format( Locale.US, format, pageNumber.getPage(), pageNumber.getSubpage(), channel.aliases.length > 0 ? channel.aliases[0] : null );
                pageContents = PageParser.fetchImage( httpClient, url, imageRect, imageRectShifted, cropRect, null );
                // A null image stores nothing and skips the map step.
                if ( pageContents == null ) return;
                else storeContents( pageNumber, pageContents );
            }
            if ( ( fetchRequest.actionMask & 4 ) != 0 ) {
                Bitmap bitmap = null;
                if ( pageContents instanceof ImagePage ) {
                    ImagePage imagePage = (ImagePage) pageContents;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    bitmap = BitmapFactory.decodeByteArray( imagePage.data, 0, imagePage.data.length, options );
                }
                // Undecodable bytes or non-image contents give NOT_PRESENT, which is stored like
                // any other map.
                PageMap pageMap = ( bitmap != null )
                        ? imageConverter.recognize( bitmap, pageContents.size, pageContents.insets )
                        : PageMap.NOT_PRESENT;
                storeMap( pageNumber, pageMap );
            }
        }
    }
}
