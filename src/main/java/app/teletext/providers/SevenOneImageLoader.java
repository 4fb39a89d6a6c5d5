/*
 * Loads the teletext pages of German-language channels as PNG images and, when asked, turns each
 * image into a page map by optical character recognition. handleRequest reuses contents the
 * request already carries or downloads them from a per-channel cache path and stores them. When
 * the action mask asks for a map, it then decodes the image and runs the 16-pixel glyph reader.
 * The channel list is built once when the class loads. The rectangles and the reader are fixed per
 * instance, so a call depends only on the request and the inherited channel.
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

/**
 * Each instance serves one channel through the inherited channel field, whose first alias names
 * the cache folder in the image URL.
 */
public class SevenOneImageLoader extends PageSource {

    /**
     * Filled once in the static block; Arrays.asList gives a fixed-size list, so entries can be
     * replaced with set but none can be added or removed.
     */
    public static final List<ChannelInfo> channels;

    static {
        // One Provider instance is shared by every channel below; its second argument is null.
        Provider broadcaster = new Provider( "Seven.One Media", null,
                "https://som-teletextviewer.sim-technik.de/tius/teletextviewer/desk.php" );
        // Holds 25 entries: 11 under ChannelRegistry.germany, 7 under austria and 7 under
        // switzerland. All use Language.GERMAN and ChannelType.IMAGE_MAP and pass this class as
        // their loader.
        channels = Arrays.asList(
                new ChannelInfo( 45, ChannelRegistry.germany, 11,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "ProSieben", null,
                        100, 0, 3,
                        "p7de", SevenOneImageLoader.class ),
                new ChannelInfo( 93, ChannelRegistry.germany, 12,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Pro7 MAXX", null,
                        100, 0, 3,
                        "p7maxx", SevenOneImageLoader.class ),
                new ChannelInfo( 46, ChannelRegistry.germany, 13,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "SAT.1", null,
                        100, 0, 4,
                        "s1de", SevenOneImageLoader.class ),
                new ChannelInfo( 86, ChannelRegistry.germany, 14,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "SAT.1 Gold", null,
                        100, 0, 4,
                        "s1gold", SevenOneImageLoader.class ),
                new ChannelInfo( 47, ChannelRegistry.germany, 15,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "kabel eins", null,
                        100, 0, 3,
                        "k1de", SevenOneImageLoader.class ),

                new ChannelInfo( 48, ChannelRegistry.germany, 16,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Welt", null,
                        100, 0, 3,
                        "n24", SevenOneImageLoader.class ),
                new ChannelInfo( 52, ChannelRegistry.germany, 20,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Eurosport", null,
                        100, 0, 3,
                        "eurosport", SevenOneImageLoader.class ),
                new ChannelInfo( 54, ChannelRegistry.germany, 22,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Tele5", null,
                        100, 0, 3,
                        "tele5", SevenOneImageLoader.class ),
                new ChannelInfo( 55, ChannelRegistry.germany, 23,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "sixx", null,
                        100, 0, 3,
                        "sixx", SevenOneImageLoader.class ),
                new ChannelInfo( 125, ChannelRegistry.germany, 24,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "kabel eins Doku", null,
                        100, 0, 3,
                        "k1doku", SevenOneImageLoader.class ),
                new ChannelInfo( 126, ChannelRegistry.germany, 25,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "N24 Doku", null,
                        100, 0, 3,
                        "n24doku", SevenOneImageLoader.class ),
                new ChannelInfo( 56, ChannelRegistry.austria, 6,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "ProSieben", "ProSieben Austria",
                        100, 0, 3,
                        "p7at", SevenOneImageLoader.class ),
                new ChannelInfo( 57, ChannelRegistry.austria, 7,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "SAT.1", "SAT.1 Austria",
                        100, 0, 4,
                        "s1at", SevenOneImageLoader.class ),
                new ChannelInfo( 58, ChannelRegistry.austria, 8,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "kabel eins", "kabel eins Austria",
                        100, 0, 3,
                        "k1at", SevenOneImageLoader.class ),
                new ChannelInfo( 87, ChannelRegistry.austria, 9,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "sixx", "sixx Austria",
                        100, 0, 3,
                        "sixxat", SevenOneImageLoader.class ),
                new ChannelInfo( 94, ChannelRegistry.austria, 10,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Pro7 MAXX", "Pro7 MAXX Austria",
                        100, 0, 3,
                        "p7maxxat", SevenOneImageLoader.class ),
                new ChannelInfo( 95, ChannelRegistry.austria, 11,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "SAT.1 Gold", "SAT.1 Gold Austria",
                        100, 0, 4,
                        "s1goldat", SevenOneImageLoader.class ),
                new ChannelInfo( 127, ChannelRegistry.austria, 12,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "kabel eins Doku", "kabel eins Doku Austria",
                        100, 0, 4,
                        "k1dokuat", SevenOneImageLoader.class ),
                new ChannelInfo( 88, ChannelRegistry.switzerland, 8,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "sixx", "sixx Schweiz",
                        100, 0, 3,
                        "sixxch", SevenOneImageLoader.class ),
                new ChannelInfo( 96, ChannelRegistry.switzerland, 9,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Pro7 MAXX", "Pro7 MAXX Schweiz",
                        100, 0, 3,
                        "p7maxxch", SevenOneImageLoader.class ),
                new ChannelInfo( 97, ChannelRegistry.switzerland, 10,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "SAT.1 Gold", "SAT.1 Gold Schweiz",
                        100, 0, 3,
                        "s1goldch", SevenOneImageLoader.class ),
                new ChannelInfo( 115, ChannelRegistry.switzerland, 11,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "Puls8", "Puls8",
                        100, 0, 4,
                        "puls8ch", SevenOneImageLoader.class ),
                new ChannelInfo( 116, ChannelRegistry.switzerland, 12,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "SAT.1", "SAT.1 Schweiz",
                        100, 0, 3,
                        "s1ch", SevenOneImageLoader.class ),
                new ChannelInfo( 117, ChannelRegistry.switzerland, 13,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "kabel eins", "kabel eins Schweiz",
                        100, 0, 3,
                        "k1ch", SevenOneImageLoader.class ),
                new ChannelInfo( 118, ChannelRegistry.switzerland, 14,
                        broadcaster,
                        Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                        "ProSieben", "ProSieben Schweiz",
                        100, 0, 3,
                        "p7ch", SevenOneImageLoader.class )
        );
    }

    // Coordinates
    public final Rect imageRect = new Rect(    0, 0, 40, 24 );
    /**
     * The same 24-row grid moved one column right, so it is 39 columns wide; it goes to fetchImage
     * next to imageRect.
     */
    public final Rect imageRectShifted = new Rect( 1, 0, 40, 24 );
    /**
     * Drops the first column and the top row of the grid, leaving 39 columns by 23 rows.
     */
    public final Rect cropRect = new Rect(     1, 1, 40, 24 );

    /**
     * This loader reads 16-pixel-high glyphs while SwrImageLoader reads 12-pixel-high ones; its
     * rectangles are also 24 rows high instead of 25.
     */
    public final OcrReader imageConverter = new OcrReader( FontTables.glyphs16 );
    
    /**
     * Results leave only through storeContents and storeMap. A failed download returns without
     * storing anything for the page.
     */
    @Override
    public final void handleRequest( HttpClient httpClient, FetchRequest fetchRequest ) {
        // Skipped only when the thread mask is exactly 4 and bit 1 of the action mask is set. For
        // example, thread mask 4 with action mask 5 is skipped, while thread mask 4 with action
        // mask 4 proceeds.
        boolean skipRequest = ( fetchRequest.threadMask == 4 ) && ( fetchRequest.actionMask & 1 ) != 0;
        if ( !skipRequest ) {
            PageNumber pageNumber = fetchRequest.pageNumber;
            // Logged only in debug builds, under the inherited tag.
            if ( DebugConfig.DEBUG ) Log.i( tag, "Fetching page contents: " + pageNumber );
            // Contents supplied with the request are reused, so the download and storeContents run
            // only when the request carries none.
            PageContents pageContents = fetchRequest.contents;
            if ( pageContents == null ) {
                // The page is padded to three digits and the subpage to two. With first alias a,
                // page 100 and subpage 1, the path ends in _cache_a/100_01.png.
                String url = String.format( Locale.US, "https://som-teletextviewer.sim-technik.de/tius/teletextviewer/_cache_%1$s/%2$03d_%3$02d.png", channel.firstAlias(), pageNumber.getPage(), pageNumber.getSubpage() );
                // The three rectangles and a trailing null are handed to fetchImage unchanged; a
                // null result means no contents were obtained.
                pageContents = PageParser.fetchImage( httpClient, url, imageRect, imageRectShifted, cropRect, null );
                // Returning here also skips the map step, even when bit 4 of the action mask is
                // set.
                if ( pageContents == null ) return;
                else storeContents( pageNumber, pageContents );
            }
            // Bit 4 asks for the map. It may be set together with a fresh download, in which case
            // the contents just stored feed straight into recognition.
            if ( ( fetchRequest.actionMask & 4 ) != 0 ) {
                Bitmap bitmap = null;
                // Only ImagePage contents carry raw image bytes; any other PageContents leaves
                // bitmap null and yields a NOT_PRESENT map.
                if ( pageContents instanceof ImagePage ) {
                    ImagePage imagePage = (ImagePage) pageContents;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // decodeByteArray returns null for bytes it cannot decode, and that also leads
                    // to NOT_PRESENT below.
                    bitmap = BitmapFactory.decodeByteArray( imagePage.data, 0, imagePage.data.length, options );
                }
                // Recognition takes its size and insets from the page contents, not from the
                // rectangle fields of this class.
                PageMap pageMap = ( bitmap != null )
                        ? imageConverter.recognize( bitmap, pageContents.size, pageContents.insets )
                        : PageMap.NOT_PRESENT;
                // The map is stored even when it is NOT_PRESENT, so every request that reaches
                // this branch stores a map for the page.
                storeMap( pageNumber, pageMap );
            }
        }
    }
}
