/*
 * Base for parsers that load an HTML document, either from given text or by fetching a URL, and
 * draw a chosen element onto a teletext screen grid. The constructor records the load outcome, and
 * parseFragment and parseElement map it to a page, NOT_PRESENT, ERROR, or null when the fetch
 * returned nothing. Drawing walks the element tree recursively. Subclasses hook visitElement and
 * afterElement to change colours and position, while writeString, writeRepeat and writeLink move
 * the row and column cursor and record link areas.
 */
package app.teletext.page;

import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;

import widget.compat.DebugConfig;
import net.jalvovia.FetchResult;
import client.HttpClientBase;
import options.HttpOptions;
import teletext.render.FontBase;
import teletext.render.TeletextScreen;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

// Base class for parsers that turn HTML documents into teletext pages.
public abstract class TeletextParser {

    /**
     * The load ends in a parsed document, an error, a not-found flag, or none of these when the
     * fetch returned no result; isCancelled reports that last case.
     */
    public final Document document;
    public final Exception error;
    public boolean notFound;
    public TeletextScreen output;
    public ArrayList areas;
    public byte foreground;
    public byte background;
    public boolean doubleHeight;
    public boolean flashing;
    /**
     * Cursor and character budget for drawing: remaining counts the characters still allowed,
     * where any negative value means unlimited and 0 stops all writing.
     */
    public int row;
    public int column;
    public int remaining;

    /**
     * By default an anchor's own text is drawn, and made a link when it is a three-digit page
     * number. Returning false stops descent, so the anchor's children are not drawn again and
     * afterElement is not called for it.
     */
    public boolean visitElement(Element e) {
        if (e.tagName().equals("a")) {
            String label = e.ownText();
            writeLink(label, PageParser.parsePageNumber(label));
            return false;
        }
        return true;
    }

    public void afterElement(Element e) {
    }

    /**
     * A 404 sets notFound, which makes the constructor stop before parsing; the body of any other
     * status is used as the page text.
     */
    public String readBody(String url, FetchResult result) {
        // Handle not found pages
        if (result.header.statusCode == 404) {
            notFound = true;
            return null;
        }
        return (String) result.body;
    }

    public String getText(TextNode e) {
        return e.getWholeText();
    }

    // True when no document was loaded, without an error or a not found page
    public final boolean isCancelled() {
        return document == null && !notFound && error == null;
    }

    /**
     * Colours, double height and flashing are saved before each element and restored after it,
     * even when drawing throws. This keeps styles a subclass sets for one element from leaking to
     * its siblings or parent.
     */
    public final void visitNodes(Element element) {
        byte prevForeground = foreground;
        byte prevBackground = background;
        boolean prevDoubleHeight = doubleHeight;
        boolean prevFlashing = flashing;
        try {
            if (visitElement(element)) {
                for (Node e : element.childNodes()) {
                    if (e instanceof TextNode) {
                        writeText((TextNode) e);
                    } else if (e instanceof Element) {
                        visitNodes((Element) e);
                    } // else ignore comments, data
                }
                afterElement(element);
            }
        } finally {
            foreground = prevForeground;
            background = prevBackground;
            doubleHeight = prevDoubleHeight;
            flashing = prevFlashing;
        }
    }

    /**
     * Clamps rep to the remaining budget; for example, remaining 3 with rep 5 writes 3 characters
     * and leaves 0, while an unlimited budget is left unchanged. Each character moves the column
     * on by one.
     */
    public final void writeRepeat(int ch, int rep) {
        if (remaining == 0) return;
        if (remaining >= 0) {
            if (remaining < rep) rep = remaining;
            remaining -= rep;
        }
        char c;
        if (ch >= 0x60)
            c = FontBase.decodeChar((byte) (0x40 + ch));
        else
            c = FontBase.decodeChar((byte) (0x60 + ch));
        while (rep > 0) {
            output.writeChar(column++, row, c, foreground, background, doubleHeight, flashing);
            rep--;
        }
    }

    /**
     * The area spans from the label's length before the column reached after writing up to that
     * column, one row tall or two with double height. For example, a three-character label ending
     * at column 12 on row 4 gives Rect(9, 4, 12, 5).
     */
    public final void writeLink(String label, PageNumber page) {
        writeString(label);
        if (page != null) {
            areas.add(new MapArea(new Rect(column - label.length(), row,
                    column, row + (doubleHeight ? 2 : 1)), page));
        }
    }

    public void writeText(TextNode e) {
        writeString(getText(e));
    }

    /**
     * Each newline moves to column 0 of the next row before the next piece is written, and the
     * split keeps trailing empty pieces, so a final newline still advances the row. The budget is
     * charged per piece: remaining 4 with "abc\nde" writes "abc", moves down a row and writes "d".
     */
    public final void writeString(String s) {
        String[] ss = s.split("\n", -1);
        for (int i = 0; i < ss.length; i++) {
            if (i > 0) {
                row++;
                column = 0;
            }
            s = ss[i];
            if (remaining == 0) break;
            if (remaining >= 0) {
                if (remaining < s.length())
                    s = s.substring(0, remaining);
                remaining -= s.length();
            }
            column = output.writeString(column, row, s, foreground, background, doubleHeight);
        }
    }

    /**
     * A null fragment means the whole body; an id that is not found gives null, which
     * parseFragment reports as NOT_PRESENT.
     */
    public Element findElement(String fragmentId) {
        if (fragmentId == null)
            return document.body();
        return document.getElementById(fragmentId);
    }

    /**
     * Fetches only when no content is given. A null result or a 404 leaves the document null, and
     * any exception from the fetch or from parsing is kept in error instead of being thrown.
     */
    public TeletextParser(String content, HttpClientBase client, String url, HttpOptions options) {
        Document parsed = null;
        Exception failure = null;
        try {
            // Parse the HTML document
            parse:
            {
                if (content == null) {
                    FetchResult result = client.fetch(url, true, options);
                    // Stop if no result was returned
                    if (result == null)
                        break parse;
                    content = readBody(url, result);
                    // Stop if we got a not found code
                    if (notFound)
                        break parse;
                }
                parsed = Jsoup.parse(content);
            }
        } catch (Exception e) {
            failure = e;
        }
        document = parsed;
        error = failure;
    }

    public final PageSpec parseFragment(String fragmentId, Rect pageGrid, Rect displayGrid) {
        // Stop on errors
        if (error != null) {
            if (DebugConfig.enabled)
                Log.w("TeletextHttpParser", error);
            return PageSpec.ERROR;
        }
        if (notFound) {
            return PageSpec.NOT_PRESENT;
        }
        if (document == null) {
            // Stop if nothing was loaded
            return null;
        }

        // Exceptions while finding or drawing the element become ERROR rather than reaching the
        // worker thread.
        try {
            // Try to find the fragment, if the fragment is not
            // found we declare the page not found as usual.
            Element element = findElement(fragmentId);
            if (element == null)
                return PageSpec.NOT_PRESENT;

            // Visit the element and fill the page contents
            return parseElement(element, pageGrid, displayGrid);
        } catch (Exception e) {
            // Stop on parser errors
            if (DebugConfig.enabled)
                Log.w("TeletextHttpParser", e);
            return PageSpec.ERROR;
        }
    }

    public final PageSpec parseElement(Element element, Rect pageGrid, Rect displayGrid) {
        // Stop on errors
        if (error != null) {
            if (DebugConfig.enabled)
                Log.w("TeletextHttpParser", error);
            return PageSpec.ERROR;
        }
        if (notFound) {
            return PageSpec.NOT_PRESENT;
        }
        if (document == null) {
            // Stop if nothing was loaded
            return null;
        }

        // All drawing state is reset on each call, so the same loaded document can be drawn again
        // for another element, starting at the top left with foreground 7, background 0 and no
        // character limit.
        output = new TeletextScreen();
        areas = new ArrayList();
        background = 0;
        foreground = 7;
        doubleHeight = false;
        flashing = false;
        row = 0;
        column = 0;
        remaining = -1;
        try {
            if (element != null) {
                // Visit the element and fill the page contents
                visitNodes(element);
                // A subclass may set notFound while visiting, which turns the drawn page into
                // NOT_PRESENT; otherwise the screen and its links are wrapped on the fixed 40 by
                // 25 grid.
                return notFound ? PageSpec.NOT_PRESENT
                        : new PageSpec(
                        new TextPage(output, PageSource.GRID_BOUNDS, pageGrid, displayGrid),
                        new PageMap(PageSource.GRID_BOUNDS, areas, null));
            } else
                return PageSpec.NOT_PRESENT;
        } catch (Exception e) {
            // Stop on parser errors
            if (DebugConfig.enabled)
                Log.w("TeletextHttpParser", e);
            return PageSpec.ERROR;
        }
    }

}
