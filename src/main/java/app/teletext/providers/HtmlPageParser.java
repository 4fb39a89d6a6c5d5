/*
 * Renders teletext HTML into the character grid that TeletextParser holds, by overriding its
 * element visitor. findElement stores the text of the pagename element and returns the pagewrapper
 * element as the root to walk. The header row is written only if findElement has stored a name
 * before the first line div is visited. Each line div starts a new row, and each run div sets
 * colours from owner.colorCodes and then writes repeated characters, a link or its child text.
 * Other divs and spans pass through, and every other tag goes to the base visitor.
 */
package app.teletext.providers;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;

import app.teletext.page.HttpClient;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;
import app.teletext.page.TeletextParser;

public final class HtmlPageParser extends TeletextParser {

    /**
     * Set by findElement and cleared once the header row is written, so the header appears once
     * per parse even when there are many line divs.
     */
    public String pageName;
    public final OrfTeletextSource owner;

    public HtmlPageParser(OrfTeletextSource provider, HttpClient httpClient, String url) {
        super(null, httpClient, url, null);
        this.owner = provider;
    }

    @Override
    public final boolean visitElement(Element element) {
        switch (element.tagName()) {
            case "div":
                switch (element.className()) {
                    case "line":
                        // The header row is a space and then the name on background 1, followed by
                        // 40 spaces of padding on that background; the background is then reset to
                        // 0.
                        if (pageName != null) {
                            background = 1;
                            writeString(" ");
                            writeString(pageName);
                            writeString("                                        ");
                            background = 0;
                            pageName = null;
                        }

                        // Every line div moves to column 0 of the next row, and returning true
                        // lets its runs be visited into that row.
                        row++;
                        column = 0;
                        return true;

                    case "run":
                        String value = element.attr("data-bg");

                        byte newBackground = background;

                        // An attribute whose colour is not in owner.colorCodes keeps the current
                        // colour.
                        if (value != null) {
                            Byte bg = owner.colorCodes.get(value);

                            if (bg != null)
                                newBackground = bg;
                        }

                        background = newBackground;

                        value = element.attr("data-fg");

                        byte newForeground = foreground;

                        if (value != null) {
                            Byte fg = owner.colorCodes.get(value);

                            if (fg != null)
                                newForeground = fg;
                        }

                        foreground = newForeground;

                        value = element.attr("data-length");
                        // A missing or non-numeric data-length throws NumberFormatException out of
                        // the visit; a zero length skips the run and its children.
                        int length = Integer.parseInt(value);

                        if (length == 0)
                            return false;

                        if (!element.attr("data-dh").isEmpty())
                            this.doubleHeight = true;

                        value = element.attr("data-charcode");

                        if (!value.isEmpty()) {
                            // Only the first two characters of data-charcode are read, as hex:
                            // "7f" gives 127, which is written length times, and the run's
                            // children are then skipped.
                            int charCode = Integer.parseInt(value.substring(0, 2), 16);

                            String separated = element.attr("data-seperated");

                            if (separated.isEmpty())
                                separated = element.attr("data-separated");

                            if (!separated.isEmpty())
                                this.flashing = true;

                            writeRepeat(charCode, length);
                            return false;
                        }

                        value = element.attr("data-link");

                        if (!value.isEmpty()) {
                            PageNumber linkPage = PageParser.parsePageNumber(value);

                            // A data-link value that parsePageNumber rejects falls through to
                            // return true, so the run's text is rendered as plain characters.
                            if (linkPage != null) {
                                writeLink(value, linkPage);
                                return false;
                            }
                        }

                        return true;
                }

                break;

            case "span":
                break;

            default:
                return super.visitElement(element);
        }

        // Spans and divs with other classes are descended into unless the whole class attribute is
        // exactly "sr-only"; an attribute of "sr-only x" still passes.
        return !(element.className().equals("sr-only"));
    }

    @Override
    public final String getText(TextNode textNode) {
        // Only the text "&lt" is turned back into "<".
        return textNode.getWholeText().replace("&lt", "<");
    }

    @Override
    public final Element findElement(String className) {
        // The className argument is ignored: the root is always the element with id pagewrapper,
        // or null when that element is absent.
        Element pageNameEl = document.getElementsByAttributeValue("class", "pagename").first();

        if (pageNameEl != null)
            pageName = pageNameEl.text();

        return document.getElementById("pagewrapper");
    }
}
