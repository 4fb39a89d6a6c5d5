/*
 * Turns a ZDF teletext HTML page into the character grid held by TeletextParser by overriding how
 * the root is found and how elements are entered and left. Parsing starts at the element with id
 * wrapper, and each closing div moves to column 0 of the next row. Span and anchor class names set
 * foreground and background colour indices. Line-drawing spans are written character by character
 * right away, while text of other spans reaches the grid through getText only while inSpan is set
 * between visitElement and afterElement.
 */
package app.teletext.providers;

import android.util.Log;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;

import widget.compat.DebugConfig;
import options.HttpOptions;
import client.HttpClientBase;
import app.teletext.page.TeletextParser;

public final class ZdfPageParser extends TeletextParser {

    /**
     * Set on entering a span that is not line-drawing and cleared when any span closes; getText
     * returns an empty string while it is false.
     */
    public boolean inSpan;


    /**
     * Ignores fragmentId and always starts from the element with id wrapper; jsoup returns null
     * when the document has none.
     */
    @Override
    public final Element findElement(String fragmentId) {
        return document.getElementById("wrapper");
    }

    @Override
    public final boolean visitElement(Element element) {
        if (element.tagName().equals("span")) {
            if (applyStyleClasses(element)) {
                // Each character is written once. The 'A' check runs before the high-bit check:
                // 'A' becomes 0x7f, and a character at or above 0x80 loses 0x80 and is written
                // flashing, so 0xC1 is written as a flashing 0x41, not 0x7f. flashing is cleared
                // after every character.
                for (char c : element.wholeText().toCharArray()) {
                    if (c == 'A')
                        c = 0x7f;
                    if (c >= 0x80) {
                        flashing = true;
                        c -= 0x80;
                    }
                    writeRepeat(c, 1);
                    flashing = false;
                }
                // Span handling never reaches super.visitElement; only anchors and other tags fall
                // through to it.
                return false;
            } else {
                inSpan = true;
                return true;
            }
        } else if (element.tagName().equals("a")) {
            // Anchors take their colours from their classes, but their line-draw result is ignored
            // and they go on to the default handling.
            applyStyleClasses(element);
        }

        return super.visitElement(element);
    }

    /**
     * Splits the class attribute on single spaces, and later classes override earlier ones. # and
     * c forms set foreground and bc forms set background, as indices 0 to 7 in the order black,
     * red, green, yellow, blue, magenta, cyan, white; the 80FFFF variants also map to 6. An empty
     * attribute yields one empty class, which only logs. Returns true if any class is
     * teletextlinedrawregular.
     */
    public final boolean applyStyleClasses(Element element) {
        boolean isLineDraw = false;
        for (String klass : element.attr("class").split(" ")) {
            switch (klass) {
                case "#000000":
                case "c000000":
                    foreground = 0;
                    break;
                case "#FF0000":
                case "cFF0000":
                    foreground = 1;
                    break;
                case "#00FF00":
                case "c00FF00":
                    foreground = 2;
                    break;
                case "#FFFF00":
                case "cFFFF00":
                    foreground = 3;
                    break;
                case "#0000FF":
                case "c0000FF":
                    foreground = 4;
                    break;
                case "#FF00FF":
                case "cFF00FF":
                    foreground = 5;
                    break;
                case "#00FFFF":
                case "#80FFFF":
                case "c00FFFF":
                case "c80FFFF":
                    foreground = 6;
                    break;
                case "#FFFFFF":
                case "cFFFFFF":
                    foreground = 7;
                    break;
                case "bc000000":
                    background = 0;
                    break;
                case "bcFF0000":
                    background = 1;
                    break;
                case "bc00FF00":
                    background = 2;
                    break;
                case "bcFFFF00":
                    background = 3;
                    break;
                case "bc0000FF":
                    background = 4;
                    break;
                case "bcFF00FF":
                    background = 5;
                    break;
                case "bc00FFFF":
                case "bc80FFFF":
                    background = 6;
                    break;
                case "bcFFFFFF":
                    background = 7;
                    break;
                case "teletextlinedrawregular":
                    isLineDraw = true;
                    break;
                case "teletextregular":
                    break;
                default:
                    if (DebugConfig.enabled) Log.i("ZDF", "Unknown class: " + klass);
                    break;
            }
        }
        return isLineDraw;
    }

    @Override
    public final void afterElement(Element element) {
        // A closing div ends a grid row, so the next output starts at column 0 of the following
        // row.
        if (element.tagName().equals("div")) {
            column = 0;
            row++;
        } else if (element.tagName().equals("span")) {
            inSpan = false;
        }
    }

    @Override
    public final String getText(TextNode textNode) {
        return inSpan ? textNode.getWholeText() : "";
    }

    public ZdfPageParser(String content, HttpClientBase client, String url, HttpOptions options) {
        super(content, client, url, options);
    }
}
