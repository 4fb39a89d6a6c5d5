/*
 * Central catalogue of teletext channels. Each provider class's static channel list is grouped by
 * region, then flattened into lookups by display name and by channel number. Only a construction
 * made while channelCount is 0 does the registration and indexing; later constructions leave the
 * shared static tables as they are. createFetcher instantiates the source class of a channel by
 * number, falling back to the TxtVideo channel. fetchPage uses that fetcher to pull one page on
 * the calling thread through a temporary sink.
 */
package app.teletext.providers;

import android.util.Log;

import util.CrashReporter;
import widget.compat.DebugConfig;
import app.teletext.page.ChannelInfo;
import app.teletext.page.Provider;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.PageContents;
import app.teletext.page.PageKey;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageSink;
import app.teletext.page.PageSource;
import app.teletext.page.PageStatus;

import it.selvitia.tt.teletext.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public final class ChannelRegistry
{
    /**
     * Counts indexed channels; zero means the static tables have not been built, which is what the
     * constructor tests.
     */
    public static int channelCount = 0;

    // Country info
    public static final PageKey italy         = new PageKey(3, 1, Country.ITALY);
    /**
     * Region keys referenced by provider channel lists. registerChannels files each channel under
     * its network key and records that key under its code in regionsByCode.
     */
    public static final PageKey germany       = new PageKey(1, 2, Country.GERMANY);
    public static final PageKey austria       = new PageKey(2, 3, Country.AUSTRIA);
    public static final PageKey switzerland   = new PageKey(4, 4, Country.SWITZERLAND);
    public static final PageKey netherlands   = new PageKey(5, 5, Country.NETHERLANDS);
    public static final PageKey spain         = new PageKey(7, 7, Country.SPAIN);
    public static final PageKey portugal      = new PageKey(8, 8, Country.PORTUGAL);
    public static final PageKey denmark       = new PageKey(22, 9, Country.DENMARK);
    public static final PageKey sweden        = new PageKey(9, 10, Country.SWEDEN);
    public static final PageKey finland       = new PageKey(10, 11, Country.FINLAND);
    public static final PageKey poland        = new PageKey(12, 13, Country.POLAND);
    public static final PageKey czechRepublic = new PageKey(14, 15, Country.CZECH_REPUBLIC);
    public static final PageKey hungary       = new PageKey(15, 16, Country.HUNGARY);
    public static final PageKey croatia       = new PageKey(17, 18, Country.CROATIA);
    public static final PageKey slovenia      = new PageKey(18, 19, Country.SLOVENIA);
    public static final PageKey bosnia        = new PageKey(19, 20, Country.BOSNIA);
    public static final PageKey iceland       = new PageKey(20, 21, Country.ICELAND);
    public static final PageKey ukraine       = new PageKey(21, 22, Country.UKRAINE);

    /**
     * A TreeMap, so regions stay in PageKey order and the indexing loop walks them in that order.
     */
    public static final TreeMap<PageKey, List<ChannelInfo>> channelsByRegion = new TreeMap<>();
    public static final TreeSet<Provider> providers = new TreeSet<>();
    /**
     * Both keep insertion order: region order first, then each region's sorted channel order. A
     * later channel with the same display name replaces the earlier value in channelsByKey but
     * keeps the earlier position.
     */
    public static final LinkedHashMap<String, ChannelInfo> channelsByKey = new LinkedHashMap<>();
    public static final LinkedHashMap<Integer, ChannelInfo> channelsById = new LinkedHashMap<>();
    public static final HashMap<Integer, PageKey> regionsByCode = new HashMap<>();

    public ChannelRegistry()
    {
        if (channelCount == 0)
        {
            registerChannels(RaiProvider.channels);
            registerChannels(KikaProvider.channels);
            registerChannels(ZdfProvider.channels);
            registerChannels(WdrTextLoader.channels);
            registerChannels(HrTeletextSource.channels);
            registerChannels(SaarSource.CHANNELS);
            registerChannels(SwrImageLoader.channels);
            registerChannels(NdrProvider.channels);
            registerChannels(ZattooProvider.channels);
            registerChannels(OrfProvider.channels);
            registerChannels(SrfProvider.channels);
            registerChannels(SevenOneImageLoader.channels);
            registerChannels(SwissSource.CHANNELS);
            registerChannels(SpanishChannelProvider.channels);
            registerChannels(NosProvider.channels);
            registerChannels(TvpProvider.channels);
            registerChannels(SvtSource.CHANNELS);
            registerChannels(SvtTextLoader.channels);
            registerChannels(YleTextLoader.channels);
            registerChannels(CzechTeletextSource.channels);
            registerChannels(RtpSource.CHANNELS);
            registerChannels(GazetaTvLoader.channels);
            registerChannels(HrtTeletextSource.channels);
            registerChannels(RtvSource.CHANNELS);
            registerChannels(BhrtPageFetcher.bhrtChannels);
            registerChannels(FtvTeletextSource.channels);
            registerChannels(MtvProvider.channels);
            registerChannels(RuvSource.CHANNELS);
            registerChannels(ViaTeleportProvider.channels);
            registerChannels(DrTeletextSource.channels);
            registerChannels(ArdRbbFetcher.ardChannels);

            // build by-region lists and map by number
            int maxId = 0;

            // Reset so the count reflects only the channels indexed below, not the registration
            // calls above.
            channelCount = 0;

            for (Map.Entry<PageKey, List<ChannelInfo>> entry : channelsByRegion.entrySet())
            {
                // Sorting uses ChannelInfo's natural ordering and reorders the lists held in
                // channelsByRegion themselves.
                Collections.sort(entry.getValue());
                for (ChannelInfo source : entry.getValue())
                {
                    channelsByKey.put(source.displayName(), source);

                    Integer channelId = source.channelNumber;

                    ChannelInfo oldChannel = channelsById.get(channelId);
                    // Two channels with the same number stop indexing with an exception. The
                    // tables are then partly filled and channelCount is above zero, so later
                    // constructions skip the build.
                    if (oldChannel != null)
                    {
                        if (DebugConfig.enabled)
                        {
                            Log.e("ERROR", "Channel " + channelId + " already present");
                        }
                        throw new RuntimeException("Channel " + channelId + " already present");
                    }
                    channelsById.put(channelId, source);
                    channelCount++;

                    // maxId is only used for the debug log below.
                    if (source.channelNumber > maxId)
                    {
                        maxId = source.channelNumber;
                    }
                }
            }

            if (DebugConfig.enabled)
            {
                Log.d("Teletext", "Max channel id: " + maxId);
            }
        }
    }

    /**
     * Groups channels by their network key, creating the region list on first use; the last region
     * for a region code wins in regionsByCode.
     */
    public static void registerChannels(List<ChannelInfo> channels)
    {
        // Calling this twice with the same list adds its channels twice to their region list,
        // while the provider set ignores entries that compare equal.
        for (ChannelInfo channel : channels)
        {
            if (DebugConfig.enabled)
            {
                Log.d("Teletext", "Adding channel: " + channel.channelNumber + " - " + channel.displayName());
            }
            final PageKey region = channel.network;

            List<ChannelInfo> list = channelsByRegion.get(region);

            // The first channel of a region creates that region's list.
            if (list == null)
            {
                list = new ArrayList<>();
                channelsByRegion.put(region, list);
            }
            list.add(channel);

            providers.add(channel.provider);

            regionsByCode.put(region.code, region);
        }
    }

    /**
     * Fetches one page with the channel's provider, outside the page engine (widget, channel
     * preview): the contents of the page asked for, or of another subpage of it that comes first
     * with real contents; null if the channel is unknown or nothing came.
     */
    public static PageContents fetchPage(HttpClient client, int channelId, final PageNumber page)
    {
        // Unknown ids still get a fetcher through createFetcher's TxtVideo fallback; null comes
        // only from a failed instantiation.
        PageSource source = createFetcher(channelId);
        if (source == null)
            return null;
        // A one-element array lets the anonymous sink hand back its result. Only contents stored
        // before handleRequest returns are seen.
        final PageContents[] fetched = new PageContents[1];
        source.next = new PageSink() {
            @Override
            public void storeContents(PageNumber pageNumber, PageContents contents) {
                // Null contents and contents for other page numbers are ignored; other subpages of
                // the same page pass on.
                if (contents == null || pageNumber.getPage() != page.getPage())
                    return;
                // && binds tighter than ||, so the exact page always wins, and another subpage is
                // kept only if nothing is held yet and it is not a PageStatus. Asking for 100/1
                // and receiving 100/3 then 100/1 returns 100/1; receiving only 100/3 returns
                // 100/3.
                if (pageNumber.equals(page) || fetched[0] == null && !(contents instanceof PageStatus))
                    fetched[0] = contents;
            }

            // Maps are discarded; only contents are returned.
            @Override
            public void storeMap(PageNumber pageNumber, PageMap map) {
            }
        };
        // Whatever the sink captured during this call is returned; if nothing matched, the result
        // is null.
        source.handleRequest(client, new FetchRequest(page));
        return fetched[0];
    }

    @SuppressWarnings("unchecked")
    public static PageSource createFetcher(final int channelId)
    {
        try
        {
            if (DebugConfig.enabled)
            {
                Log.i("Teletext", "Setting channel to: " + channelId);
            }

            ChannelInfo channel = channelsById.get(channelId);
            if (channel == null)
            {
                channel = TxtVideoFetcher.txtVideoChannel;
            }

            // Reflection needs a public no-argument constructor on the source class. The channel
            // is set before the fetcher is handed out, because the request methods read it for
            // URLs and log tags.
            PageSource fetcher = (PageSource) channel.sourceClass.newInstance();
            fetcher.setChannel(channel);

            return fetcher;
        }
        catch (Exception e)
        {
            // Any failure, such as a failed cast or a throwing constructor, is logged and
            // reported, and the caller gets null.
            Log.e("Teletext", "Error creating instance of fetcher for: " + channelId, e);
            CrashReporter.report(e);

            return null;
        }
    }
}
