/*
 * Fetches ARD-style teletext pages as HTML and turns them into page contents. handleRequest
 * formats the channel's first alias with the page and subpage numbers. It then builds a
 * PageHtmlParser in the mode for this class, which reads the request options, colour maps and
 * image pattern from this instance. Finally it dispatches what parseFragment returns for "page_1".
 * Contents are not fetched when the request comes from the UI thread.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Log;

import widget.compat.DebugConfig;
import options.HttpOptions;
import bitmap.CacheControlInfo;
import app.teletext.page.ChannelInfo;
import app.teletext.page.Provider;
import app.teletext.page.FetchRequest;
import app.teletext.page.HttpClient;
import app.teletext.page.PageSource;
import teletext.render.StringHelper;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Handles fetching the page from ARD and RBB
 */
public class ArdRbbFetcher extends PageSource
{
    /**
     * ARD channel list; its URL format takes the page as %1$03d and the subpage as %2$d, so page
     * 100 subpage 1 becomes page=100&sub=1.
     */
    public static final List<ChannelInfo> ardChannels = Collections.singletonList(
        new ChannelInfo(68,
            ChannelRegistry.germany,
            2,
            new Provider("Das Erste", "ARD", "https://www.ard-text.de/"),
            Language.GERMAN,
            TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT,
            "ARD", "ARD",
            100, 1,
            4,
            "https://www.ard-text.de/page_only.php?page=%1$03d&sub=%2$d",
            ArdRbbFetcher.class)
    );

    public static final List<ChannelInfo> rbbChannels = Collections.singletonList(
        new ChannelInfo(73,
            ChannelRegistry.germany,
            3,
            new Provider("Rundfunk Berlin-Brandenburg", "rbb", "https://www.rbbtext.de/"),
            Language.GERMAN,
            TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT,
            "rbb", "rbb Text",
            100, 0,
            3,
            "https://www.rbbtext.de/%1$03d_%2$d",
            ArdRbbFetcher.class)
    );

    public final Rect baseRect = new Rect(0, 0, 39, 23);
    public final Rect altRect = new Rect(0, 0, 39, 23);
    /**
     * The colour alternation tries "b" before "bl", and backtracking makes "bl" still work: in
     * ./img/g1bl0a.gif, "b" matches first, but "l0" is not two hex digits, so the engine retries
     * with "bl" and a count of "0a".
     */
    public final Pattern imagePattern = Pattern.compile("\\./img/g1(s?)(b|r|g|y|bl|m|c|w)([a-fA-F0-9]{2}).gif");
    /**
     * Passed to the superclass of PageHtmlParser by its ARD constructor, so every ARD request
     * sends this user agent and a no-transform cache-control value.
     */
    public final HttpOptions requestOptions = new HttpOptions("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:16.0) Gecko/20100101 Firefox/16.0",
        new CacheControlInfo("no-transform", null, null), null, null);


    /**
     * Colour codes used by PageHtmlParser in mode 0. Both maps hold the same eight keys with
     * values 0 to 7, and differ only in that "b" and "bl" swap the values 0 and 4.
     */
    public final HashMap<String, Byte> foregroundColors = new HashMap<>();
    public final HashMap<String, Byte> backgroundColors = new HashMap<>();

    public ArdRbbFetcher()
    {
        foregroundColors.put("b", (byte) 0);
        foregroundColors.put("r", (byte) 1);
        foregroundColors.put("g", (byte) 2);
        foregroundColors.put("y", (byte) 3);
        foregroundColors.put("bl", (byte) 4);
        foregroundColors.put("m", (byte) 5);
        foregroundColors.put("c", (byte) 6);
        foregroundColors.put("w", (byte) 7);

        backgroundColors.put("bl", (byte) 0);
        backgroundColors.put("r", (byte) 1);
        backgroundColors.put("g", (byte) 2);
        backgroundColors.put("y", (byte) 3);
        backgroundColors.put("b", (byte) 4);
        backgroundColors.put("m", (byte) 5);
        backgroundColors.put("c", (byte) 6);
        backgroundColors.put("w", (byte) 7);
    }

    @Override public final void handleRequest(HttpClient client, FetchRequest fetchRequest)
    {
        if (fetchRequest.isOnUiThread() && fetchRequest.needsContents())
        {
            // fetching of contents is only allowed from background threads
            return;
        }

        if (DebugConfig.enabled)
        {
            Log.i(tag, StringHelper.concatDescribable("Fetching page contents: ", fetchRequest.pageNumber));
        }

        String pageUrlFormat = channel.firstAlias();

        // Locale.US keeps the digits ASCII whatever the device locale. If the alias is the ARD
        // format above, page 100 subpage 1 gives ...page_only.php?page=100&sub=1.
        String url = String.format(Locale.US, pageUrlFormat, fetchRequest.pageNumber.getPage(),
            fetchRequest.pageNumber.getSubpage());

        PageHtmlParser parser = new PageHtmlParser(this, client, url);

        // A cancelled parse dispatches nothing, so no result reaches the next stage for this page.
        if (parser.isCancelled())
        {
            return;
        }

        dispatchResult(fetchRequest.pageNumber, parser.parseFragment("page_1", baseRect, altRect));
    }
}
