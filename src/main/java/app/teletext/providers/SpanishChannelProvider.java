/*
 * Configures the shared map-and-image fetcher for three Spanish teletext services and lists them.
 * The constructor fills URL templates and grid rectangles held in fields inherited from
 * MapPageFetcher, and countPages reads a link count out of a fetched map document; the superclass
 * decides when both are used.
 */
package app.teletext.providers;

import android.graphics.Rect;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Arrays;
import java.util.List;

import org.jsoup.nodes.Document;

import app.teletext.page.Provider;
import app.teletext.page.ChannelInfo;

/**
 * Provide pages of Spanish TV channels<br> TVE: https://www.rtve.es/television/teletexto/100/
 * Antena 3: https://www.antena3.com/teletexto/home.htm La Sexta:
 * https://www.lasexta.com/teletexto/home.htm
 */

public class SpanishChannelProvider extends MapPageFetcher {
    /**
     * The templates print argument 1 followed by two zeros, argument 2 as three digits and
     * argument 3 as four; with arguments 1, 101, 1 and B the content URL is B/100/101_0001.png and
     * the map URL ends in .htm instead.
     */
    public SpanishChannelProvider() {
        super();
        contentUrlFormat = "%4$s/%1$d00/%2$03d_%3$04d.png";
        mapUrlFormat = "%4$s/%1$d00/%2$03d_%3$04d.htm";
        // fullRect covers the 40x24 grid; both sub rects skip column 0, so the alternate equals
        // the normal one.
        fullRect = new Rect(0, 0, 40, 24);
        subRect = new Rect(1, 0, 40, 24);
        subRectAlt = new Rect(1, 0, 40, 24);
    }

    /**
     * Counts anchor links in the second cell of a fixed table row: row index 3 plus one for
     * channel 35, row index 2 for every other channel. A document with fewer rows or cells makes
     * get throw IndexOutOfBoundsException.
     */
    @Override
    public final int countPages(Document doc) {
        if (channel.channelNumber == 35) {
            return doc.getElementsByTag("tr").get(3).getElementsByTag("td").get(1).getElementsByTag("a").size() + 1;
        }
        return doc.getElementsByTag("tr").get(2).getElementsByTag("td").get(1).getElementsByTag("a").size();
    }

    /**
     * Fixed-size list of three entries, each with its own Provider and naming
     * SpanishChannelProvider; channel 35 is the one countPages treats differently.
     */
    public static final List<ChannelInfo> channels = Arrays.asList(
            new ChannelInfo(34, ChannelRegistry.spain, 1,
                    new Provider("Corporaci\u00f3n de Radio y Televisi\u00f3n Espa\u00f1ola", "RTVE", "https://www.rtve.es/television/teletexto/100/"),
                    Language.SPANISH, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH, "TVE",
                    "Teletexto TVE", 100, 0, 3,
                    "https://img2.rtve.es/tve/teletexto", SpanishChannelProvider.class),
            new ChannelInfo(35, ChannelRegistry.spain, 2,
                    new Provider("Antena 3 de Televisi\u00f3n", null, "https://www.antena3.com/teletexto/home.htm"),
                    Language.SPANISH, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH, "Antena 3",
                    "Teletexto Antena 3", 100, 5, 8,
                    "https://www.antena3.com/teletexto", SpanishChannelProvider.class),
            new ChannelInfo(99, ChannelRegistry.spain, 3,
                    new Provider("La Sexta", null, "https://www.lasexta.com/teletexto/home.htm"),
                    Language.SPANISH, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH, "La Sexta",
                    "Teletexto La Sexta", 100, 12, 15,
                    "https://www.lasexta.com/teletexto/datos", SpanishChannelProvider.class)
    );
}
