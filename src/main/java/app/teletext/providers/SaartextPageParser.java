/*
 * Adapts TeletextParser to two HTML layouts chosen by mode. Mode 0 colours links cyan and finds
 * the page by its saartext_page class, returning null when the title reports a missing page. Any
 * other mode reads colour and double-height settings from span class names before the base visit.
 * Both overrides leave the rest of the work to the superclass.
 */
package app.teletext.providers;

import android.util.Log;

import client.HttpClientBase;
import widget.compat.DebugConfig;
import options.HttpOptions;
import app.teletext.page.TeletextParser;

import org.jsoup.nodes.Element;

public final class SaartextPageParser extends TeletextParser {
	public SaartextPageParser(String content, HttpClientBase client, String url, HttpOptions options, int mode) {
		super(content, client, url, options);
		this.mode = mode;
	}

	// 0: Saartext pages, otherwise SVT text pages
	public final int mode;
	
	@Override public final boolean visitElement(Element element) {
		switch (mode) {
			default:
				if ("span".equals(element.tagName())) {
	            	for (String key : element.classNames()) {
	            		switch (key) {
	            			// Foreground classes set the colour index 0 to 7 directly and leave
	            			// the background alone.
	            			case "bl": foreground = 0; break;
	            			case "R": foreground = 1; break;
	            			case "G": foreground = 2; break;
	            			case "Y": foreground = 3; break;
	            			case "B": foreground = 4; break;
	            			case "M": foreground = 5; break;
	            			case "C": foreground = 6; break;
	            			case "W": foreground = 7; break;
	            			
	            			// Background classes also set the foreground to 7 minus the
	            			// background, so bgR gives background 1 and foreground 6.
	            			case "bgBl": foreground = 7; background = 0; break;
	            			case "bgR": foreground = 6; background = 1; break;
	            			case "bgG": foreground = 5; background = 2; break;
	            			case "bgY": foreground = 4; background = 3; break;
	            			case "bgB": foreground = 3; background = 4; break;
	            			case "bgM": foreground = 2; background = 5; break;
	            			case "bgC": foreground = 1; background = 6; break;
	            			case "bgW": foreground = 0; background = 7; break;
	            			case "DH": doubleHeight = true; break;
	            			// These layout classes have no colour effect; listing them keeps them
	            			// out of the unknown-class log.
	            			case "toprow":
	            			case "line":
	            			case "bgImg": break;
	            			
	            			default:
	    	        			if (DebugConfig.enabled)
	    	        				Log.w("TeletextSVT_text", "Unknown class: " + key);
	            		}
	            	}
				}
	            // Reached only after every class on the span has been applied.
	            return super.visitElement(element);
			case 0:
                if (element.tagName().equals("a"))
                    foreground = 6; // cyan for links
                return super.visitElement(element);
		}
    }
	
	@Override public Element findElement(String name) {
		switch (mode) {
			default:
				return super.findElement(name);
			case 0: {
				// check if page exists
		    	Element pageNotExistEl = document.getElementsByTag("title").first();
		    	// A title ending in "Seite nicht vorhanden." marks a missing page, so null is
		    	// returned instead of the page element.
		    	if (pageNotExistEl != null && pageNotExistEl.ownText().endsWith("Seite nicht vorhanden."))
		    		return null;
		    		    	
		    	return document.getElementsByAttributeValue("class", "saartext_page").first();
			}
		}
	}
	
}
