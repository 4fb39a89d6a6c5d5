package app.teletext.providers;

import app.teletext.page.ChannelInfo;
import app.teletext.page.Provider;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Telegazeta, the teletext of Telewizja Polska (Poland), published in the FAB web format: one
 * image and one image-map page per subpage under a hundreds folder, read as Gazeta TV's pages (whose
 * alternate rectangles are for TVP Info and TVP Sport), on TVP's own host.
 */
public class TvpProvider extends GazetaTvLoader {

    /**
     * One Provider shared by all five channels.
     */
    public static final Provider tvp = new Provider( "Telewizja Polska", "TVP", "https://www.telegazeta.pl/" );

    /**
     * Unmodifiable: adding or removing channels throws UnsupportedOperationException.
     */
    public static final List<ChannelInfo> channels = Collections.unmodifiableList( Arrays.asList(
            new ChannelInfo( 105, ChannelRegistry.poland, 2, tvp,
                    Language.POLISH, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH,
                    "TVP1", "Telegazeta TVP1", 100, 1, 5,
                    "www.telegazeta.pl/tvp1", TvpProvider.class ),
            new ChannelInfo( 106, ChannelRegistry.poland, 3, tvp,
                    Language.POLISH, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH,
                    "TVP2", "Telegazeta TVP2", 100, 1, 5,
                    "www.telegazeta.pl/tvp2", TvpProvider.class ),
            new ChannelInfo( 107, ChannelRegistry.poland, 4, tvp,
                    Language.POLISH, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH,
                    "TVP Info", "Telegazeta TVP Info", 100, 1, 5,
                    "www.telegazeta.pl/tvpinfo", TvpProvider.class ),
            new ChannelInfo( 108, ChannelRegistry.poland, 5, tvp,
                    Language.POLISH, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH,
                    "TVP Sport", "Telegazeta TVP Sport", 100, 1, 5,
                    "www.telegazeta.pl/tvpsport", TvpProvider.class ),
            new ChannelInfo( 109, ChannelRegistry.poland, 6, tvp,
                    Language.POLISH, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH,
                    "TVP Polonia", "Telegazeta TVP Polonia", 100, 1, 5,
                    "www.telegazeta.pl/tvppolonia", TvpProvider.class ) ) );

    public TvpProvider() {
        // The formats are assigned after super(), replacing any GazetaTvLoader sets.
        super();
        // TVP1 page 123 subpage 2 gives https://www.telegazeta.pl/tvp1/100/123_0002.png.
        contentUrlFormat = "https://%4$s/%1$d00/%2$03d_%3$04d.png";
        mapUrlFormat = "https://%4$s/%1$d00/%2$03d_%3$04d.htm";
    }
}
