/*
 * Sets up MapPageFetcher for FTV pages: an instance initializer sets the image and map URL formats
 * and the crop rectangles, and countPages works out the number of subpages from the map HTML
 * document.
 */
package app.teletext.providers;

import android.graphics.Rect;

import app.teletext.page.ChannelInfo;
import app.teletext.page.Provider;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Collections;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FtvTeletextSource extends MapPageFetcher {

	public static final List<ChannelInfo> channels = Collections.singletonList(new ChannelInfo(
			114, ChannelRegistry.bosnia, 2,
			new Provider("Federalna televizija", "FTV", "https://teletext.rtvfbih.ba/"),
			Language.BOSNIAN, TeletextChannel.ChannelType.IMAGE_MAP_SPEECH,
			"FTV", "FTV Teletekst", 100, 0, 4, "teletext.rtvfbih.ba", FtvTeletextSource.class
	));

	{
		// Both URLs share their arguments; %2$03d and %3$04d are zero-padded (5 → 005, 12 → 0012)
		// and %4$s forms the host part.
		contentUrlFormat = "https://%4$s/%1$d00/%2$03d_%3$04d.png";
		mapUrlFormat = "https://%4$s/%1$d00/%2$03d_%3$04d.htm";
		// subRect and subRectAlt point to the same Rect object.
		subRect = subRectAlt = new Rect(1, 0, 40, 23);
		fullRect  = new Rect(0, 0, 40, 24);
	}

	// Counts the numeric subpage links in the last span, plus the current page.
	@Override
	public final int countPages(Document mapDocument) {
		// Example: a last span holding links "2", "3" and "next" gives 1 + 2 = 3.
		int pageCount = 1;
		final Elements pageRefs = mapDocument.getElementsByTag("span").last().getElementsByTag("a");
	    for (Element element : pageRefs) {
	    	try {
	    		// The value is parsed only to test whether the text is numeric; the number itself
	    		// is thrown away.
	    		Integer.parseInt(element.text());
	    		
	    		pageCount++;
	    	} catch (NumberFormatException ignore) {
	    	}
	    }
		return pageCount;
	}
}
