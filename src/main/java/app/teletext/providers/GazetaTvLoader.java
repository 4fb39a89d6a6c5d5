/*
 * Sets up the shared map-page fetcher for one Polish channel. The constructor fills in the URL
 * templates for the page image and its HTML map, plus the grid rectangles. usesAltRects chooses
 * the alternate rectangles by channel number.
 */
package app.teletext.providers;

import android.graphics.Rect;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.teletext.page.Provider;
import app.teletext.page.ChannelInfo;

public class GazetaTvLoader extends MapPageFetcher {

    public static final List<ChannelInfo> channels = Collections.unmodifiableList( Arrays.asList(
            new ChannelInfo( 104, ChannelRegistry.poland, 1,
                    new Provider( "Telewizja Polska", "TVP", "http://gazetatvpolsat.pl/" ),
                    Language.POLISH, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH,
                    "Polsat", "Gazeta TV Polsat",
                    100, 1, 5,
                    "gazetatvpolsat.pl", GazetaTvLoader.class ) ) );

    public GazetaTvLoader(){
        super();
        contentUrlFormat = "http://%4$s/%1$d00/%2$03d_%3$04d.png";
        mapUrlFormat = "http://%4$s/%1$d00/%2$03d_%3$04d.htm";
        fullRect = new Rect( 0, 0, 40, 24 );
        subRectAlt = subRect = new Rect( 1, 0, 40, 24 );
        shiftedRectAlt = shiftedRect = new Rect( 1, 0, 40, 23 );
    }

    /**
     * Returns true only for channel numbers 107 and 108, so channel 104 above gets false.
     */
    @Override
    public final boolean usesAltRects( ChannelInfo channelInfo ) {
        return channelInfo.channelNumber == 107 || channelInfo.channelNumber == 108;
    }
}
