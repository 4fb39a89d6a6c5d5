/*
 * Registers the single KiKA channel and configures the inherited MapPageFetcher with its image and
 * map URL patterns and the grid rectangles used to crop the pages.
 */
package app.teletext.providers;

import android.graphics.Rect;

import app.teletext.page.ChannelInfo;
import app.teletext.page.Provider;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Collections;
import java.util.List;

public class KikaProvider extends MapPageFetcher {

    public static final List<ChannelInfo> channels = Collections.singletonList(
            new ChannelInfo(26, ChannelRegistry.germany, 2,
                    new Provider("KiKA", null, "https://www.kika.de/kikatext/"), Language.GERMAN,
                    TeletextChannel.ChannelType.IMAGE_MAP_SPEECH, "KiKA", "KiKA-Text", 100, 0, 5,
                    "www.kika.de/kikatextpages", KikaProvider.class));

    public KikaProvider() {
        // The second format argument is padded to three digits and the third to four, so 100 and 1
        // give a name ending in 100_0001.png; the first argument is not referenced.
        contentUrlFormat = "https://%4$s/%2$03d_%3$04d.png";
        mapUrlFormat = "https://%4$s/%2$03d_%3$04d.htm";
        fullRect = new Rect(0, 0, 40, 24);
        subRect = new Rect(1, 0, 40, 23);
        subRectAlt = subRect;
    }
}
