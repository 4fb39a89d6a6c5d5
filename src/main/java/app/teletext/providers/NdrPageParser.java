/*
 * Parses NDR teletext HTML into the TeletextParser grid. Each b element carries its colours as
 * class tokens, which are matched against the provider's patterns; every other tag goes to the
 * base visitor. Locating the root element also tells the provider whether the following subpage
 * exists.
 */
package app.teletext.providers;

import java.util.Objects;

import java.util.regex.Matcher;

import org.jsoup.nodes.Element;

import app.teletext.page.HttpClient;
import app.teletext.page.PageNumber;
import app.teletext.page.PageSpec;
import app.teletext.page.TeletextParser;

public final class NdrPageParser extends TeletextParser {

    public final NdrProvider provider;
    public final int page;
    public final int subPage;

    public NdrPageParser(NdrProvider provider, HttpClient httpClient, String url, int page, int subPage) {
        super(null, httpClient, url, null);
        this.provider = provider;
        this.page = page;
        this.subPage = subPage;
    }

    @Override
    public final boolean visitElement(Element element) {
        if (element.tagName().equals("b")) {
            String classes = element.attr("class");

            // Each whitespace-separated token is tried first as a foreground and then as a
            // background: "f3 b4" sets foreground 3 and background 4. A later token of the same
            // kind wins, and other tokens are ignored.
            for (String cls : classes.split("\\s+")) {
                Matcher m = provider.foregroundPattern.matcher(cls);

                if (m.matches())
                    foreground = Byte.parseByte(Objects.requireNonNull(m.group(1)));
                else {
                    m = provider.backgroundPattern.matcher(cls);

                    if (m.matches())
                        background = Byte.parseByte(Objects.requireNonNull(m.group(1)));
                }
            }

            return true;
        }

        return super.visitElement(element);
    }

    @Override
    public final Element findElement(String className) {
        // without a next-subpage key the following subpage is absent
        if (document.getElementById("kbd_plus") == null)
            provider.dispatchResult(new PageNumber(page, subPage + 1), PageSpec.NOT_PRESENT);

        // Returns the first element whose whole class attribute equals className, or null if there
        // is none.
        return document.getElementsByAttributeValue("class", className).first();
    }
}
