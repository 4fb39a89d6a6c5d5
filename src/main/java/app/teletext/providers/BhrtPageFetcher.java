/*
 * Configures MapPageFetcher for BHRT teletext: PNG page images and HTML map pages are kept in a
 * folder per hundred, and the subpage count is read from the map page's numbered links.
 */
package app.teletext.providers;

import android.graphics.Rect;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import app.teletext.page.ChannelInfo;
import app.teletext.page.Provider;

import java.util.Collections;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BhrtPageFetcher extends MapPageFetcher
{
    public final static List<ChannelInfo> bhrtChannels = Collections.singletonList(
        new ChannelInfo(112,
            ChannelRegistry.bosnia,
            1,
            new Provider("Radiotelevizija Bosne i Hercegovine", "BHRT", "https://teletext.bhrt.ba"),
            Language.BOSNIAN,
            TeletextChannel.ChannelType.IMAGE_MAP_SPEECH,
            "BHT1", "BHT1 Teletekst",
            100, 1,
            6,
            "teletext.bhrt.ba",
            BhrtPageFetcher.class)
    );

    public BhrtPageFetcher()
    {
        contentUrlFormat = "https://%4$s/%1$d00/%2$03d_%3$04d.png";
        mapUrlFormat = "https://%4$s/%1$d00/%2$03d_%3$04d.htm";

        fullRect = new Rect(0, 0, 40, 24);
        subRect = subRectAlt = new Rect(1, 0, 40, 23);
    }

    @Override public final int countPages(Document doc)
    {
        // Counts the numeric links in the first LB element, starting from 1: links "2", "3" and a
        // non-numeric arrow give 3. Without an LB element the lookup throws, and handleRequest's
        // catch turns that into a not-present map.
        Element headerDiv = doc.getElementsByClass("LB").first();

        Elements links = headerDiv.getElementsByTag("a");

        int count = 1;

        for (Element link : links)
        {
            try
            {
                Integer.parseInt(link.text());
                count++;
            }
            catch (NumberFormatException ignore)
            {
            }
        }

        return count;
    }
}
