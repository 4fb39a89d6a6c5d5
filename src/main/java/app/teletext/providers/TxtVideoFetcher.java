/*
 * Fallback source for channel ids that are not registered. It stores a not-present map and
 * not-present contents for every page it is asked for, so such a channel shows nothing.
 */
package app.teletext.providers;

import it.selvitia.tt.teletext.TeletextChannel;

import app.teletext.page.ChannelInfo;
import app.teletext.page.Provider;
import app.teletext.page.HttpClient;
import app.teletext.page.PageContents;
import app.teletext.page.PageKey;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.RequestHandler;

// fallback channel used when no channel matches the requested id
public class TxtVideoFetcher extends RequestHandler
{
    /**
     * Channel number 0 with a PageKey of zeros and a null country. ChannelRegistry.createFetcher
     * uses it directly instead of looking it up in the registry tables.
     */
    public static final ChannelInfo txtVideoChannel = new ChannelInfo(0,
        new PageKey(0, 0, null),
        0,
        new Provider("TxtVideo", null, null),
        null,
        TeletextChannel.ChannelType.IMAGE_ONLY,
        "TxtVideo", "TxtVideo",
        0, 0,
        TxtVideoFetcher.class);

    @Override
    public final void loadMap(HttpClient client, PageNumber pageNumber)
    {
        storeMap(pageNumber, PageMap.NOT_PRESENT);
    }

    @Override
    public final void loadPage(HttpClient client, PageNumber pageNumber)
    {
        storeContents(pageNumber, PageContents.NOT_PRESENT);
    }
}
