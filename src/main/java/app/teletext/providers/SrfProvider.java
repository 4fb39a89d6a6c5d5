package app.teletext.providers;

import app.teletext.page.ChannelInfo;
import app.teletext.page.ChannelInfo2;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The SRF (Schweizer Fernsehen) teletext channels under their SF names. The pages come from the
 * SwissTXT service exactly as in {@link SwissSource}: the map page
 * https://www.teletext.ch/{code}/{page}/{subpage} and the image
 * https://api.teletext.ch/online/pics/large/{code}_{page}-{n}.gif, the code being the first alias.
 */
public class SrfProvider extends SwissSource {

    public static final ChannelInfo2 sf = new ChannelInfo2( "Schweizer Fernsehen", "SF", "https://www.srf.ch/" );

    public static final List<ChannelInfo> channels = Collections.unmodifiableList( Arrays.asList(
            new ChannelInfo( 31, ChannelRegistry.switzerland, 1, sf,
                    Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                    "SF 1", "SF 1 Teletext", 100, 0, 3,
                    "SRF1", SrfProvider.class ),
            new ChannelInfo( 32, ChannelRegistry.switzerland, 2, sf,
                    Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                    "SF zwei", "SF zwei Teletext", 100, 0, 3,
                    "SRFzwei", SrfProvider.class ),
            new ChannelInfo( 33, ChannelRegistry.switzerland, 3, sf,
                    Language.GERMAN, TeletextChannel.ChannelType.IMAGE_MAP,
                    "SF info", "SF info Teletext", 100, 0, 3,
                    "SRFinfo", SrfProvider.class ) ) );
}
