/*
 * Fetches an SVT Text page once and stores every subpage it contains. The HTML carries a JSON blob
 * in the __NEXT_DATA__ element. Each entry under props.pageProps.subPages yields a GIF stored with
 * storeContents and an HTML image map stored with storeMap, both under the subpage number the
 * entry names. The subpage after the last one is then marked NOT_PRESENT. Fetch exceptions go out
 * through dispatchResult as ERROR, while parse failures store ERROR for the requested number.
 */
package app.teletext.providers;

import android.graphics.Rect;
import android.util.Base64;
import android.util.Log;

import widget.compat.DebugConfig;
import net.jalvovia.FetchResult;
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
import app.teletext.page.PageSpec;
import parser.TextBodyParser;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Source SVT Text (Sweden)
 */
public class SvtSource extends PageSource {
	public static final Provider SVT_PROVIDER = new Provider("Sveriges Television", "SVT", "https://www.svt.se/svttext/");
    public static final List<ChannelInfo> CHANNELS = Collections.singletonList(
            new ChannelInfo(92, ChannelRegistry.sweden, 1,
        		SVT_PROVIDER, Language.SWEDISH,
                TeletextChannel.ChannelType.IMAGE_MAP_SPEECH, "SVT", "SVT Text", 0, 4, SvtSource.class
            )
    );

	public final Rect cropRect = new Rect(0, 0, 40, 24);
	public final Rect cropRectAlt = new Rect(0, 0, 40, 24);
	public final Rect cropRectBottom = new Rect(0, 1, 40, 24);
	/**
	 * Captures the target page from a numeric href, e.g. href="101" gives "101".
	 */
	public final Pattern linkPattern = Pattern.compile("(?i)href=\"(\\d+)\"");
	/**
	 * Splits a subpage label such as "123-1" into page 123 and subpage 1.
	 */
	public final Pattern subPagePattern = Pattern.compile("(\\d+)-(\\d+)");

	@Override
    public final void handleRequest(HttpClient client, FetchRequest request) {
    	if (request.isOnUiThread() && request.needsContents())
    		return;
    	
        if (DebugConfig.enabled)
            Log.i(tag, "Fetching page contents: " + request.pageNumber);

        // Only the page goes into the URL, padded to three digits, because one response holds
        // every subpage: page 100 becomes /text-tv/100.
        String url = String.format(Locale.US, "https://www.svt.se/text-tv/%1$03d", request.pageNumber.getPage());
        FetchResult result;
        try {
        	result = client.fetch(url, new TextBodyParser(), null);
        } catch(Exception e) {
            dispatchResult(request.pageNumber, PageSpec.ERROR);
            return;
        }
        // A null result leaves the request with nothing stored or dispatched.
        if (result == null)
            return;

        try {
            Document doc = Jsoup.parse((String) result.body);
            Element jsonEl = doc.getElementById("__NEXT_DATA__");
            String json = jsonEl.data();
            JSONObject pageProps = new JSONObject(json).getJSONObject("props").getJSONObject("pageProps");
            JSONArray subPages = pageProps.getJSONArray("subPages");

            String status = pageProps.getString("status");
            // A status other than "success", or an empty subpage list, marks the requested number
            // as missing in both contents and map.
            if (!"success".equals(status) || subPages.length() == 0) {
            	storeContents(request.pageNumber, PageContents.NOT_PRESENT);
            	storeMap(request.pageNumber, PageMap.NOT_PRESENT);
                return;
            }
            for (int i = 0; i < subPages.length(); ++i) {
                JSONObject subPage = subPages.getJSONObject(i);
                String subPageNumber = subPage.getString("subPageNumber"); // ex: "123-1"
                String gifBase64 = subPage.getString("gifAsBase64"); // image
                String imageMap = subPage.getString("imageMap"); // html
                String altText = subPage.getString("altText"); // alt text

                PageNumber effectivePageNumber = request.pageNumber;
                Matcher m = subPagePattern.matcher(subPageNumber);
                // A label that does not match keeps the requested page number.
                if (m.find())
                	effectivePageNumber = new PageNumber(Integer.parseInt(Objects.requireNonNull(m.group(1))), Integer.parseInt(Objects.requireNonNull(m.group(2))));

                // The image arrives as base64 text inside the JSON and is decoded to GIF bytes
                // here. The bottom rectangle starts one row down.
                ImagePage contents = new ImagePage("image/gif", Base64.decode(gifBase64, Base64.DEFAULT), cropRect, cropRectAlt, cropRectBottom);
                storeContents(effectivePageNumber, contents);
                PageMap map = PageParser.parseImageMap(new Scanner(imageMap), linkPattern, PageParser.DEFAULT_OFFSET);
                // The entry's alt text becomes the map title.
                map.title = altText;
                storeMap(effectivePageNumber, map);
            }

			// With 3 subpages stored for page 123, page 123 subpage 4 is marked NOT_PRESENT in
			// both stores.
			PageNumber nextPageNumber = new PageNumber(request.pageNumber.getPage(), subPages.length() + 1);
			storeContents(nextPageNumber, PageContents.NOT_PRESENT);
			storeMap(nextPageNumber, PageMap.NOT_PRESENT);
        } catch (Exception e) {
        	// Any failure, such as a missing __NEXT_DATA__ element or a missing JSON key, stores
        	// ERROR for the requested number. Subpages stored before the failure stay stored.
        	storeContents(request.pageNumber, PageContents.ERROR);
        	storeMap(request.pageNumber, PageMap.ERROR);
        }
	}

}
