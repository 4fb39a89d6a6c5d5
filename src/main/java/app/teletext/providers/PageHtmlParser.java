/*
 * Extends TeletextParser with three site-specific behaviours chosen by the constructor: mode 0 for
 * ArdRbbFetcher, 1 for NosProvider and 2 for RuvSource. Each override switches on mode and falls
 * back to the inherited behaviour for the cases it does not handle. The colour state (foreground,
 * background, flashing) and the cursor (row, column) are inherited fields that are changed here as
 * elements are visited. The colour tables live on the fetcher, which each mode casts back to its
 * own type.
 */
package app.teletext.providers;

import android.util.Log;

import widget.compat.DebugConfig;
import net.jalvovia.FetchResult;
import app.teletext.page.HttpClient;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;
import app.teletext.page.PageSource;
import app.teletext.page.TeletextParser;

import java.util.HashMap;
import java.util.regex.Matcher;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

// HTML page parser shared by several fetchers; mode selects the fetcher-specific handling
public final class PageHtmlParser extends TeletextParser
{
    /**
     * Inside the overrides this is cast to the type that matches mode, so mode and fetcher must
     * come from the same constructor.
     */
    public final PageSource fetcher;
    public final int mode;

    public PageHtmlParser(NosProvider nosProvider, String url)
    {
        // The NOS constructor passes the URL as the first superclass argument and no HTTP client,
        // unlike the other two.
        super(url, null, null, null);

        this.mode = 1;
        this.fetcher = nosProvider;
    }

    public PageHtmlParser(RuvSource fetcher, HttpClient httpClient, String url)
    {
        super(null, httpClient, url, null);

        this.mode = 2;
        this.fetcher = fetcher;
    }

    public PageHtmlParser(ArdRbbFetcher fetcher, HttpClient httpClient, String url)
    {
        // ARD requests carry the fetcher's request options.
        super(null, httpClient, url, fetcher.requestOptions);

        this.mode = 0;
        this.fetcher = fetcher;
    }

    @Override public String readBody(String url, FetchResult fetchResult)
    {
        switch (mode)
        {
            default:
                return super.readBody(url, fetchResult);

            case 0:
                // In mode 0, a response whose final URI differs from the requested URL is treated
                // as a missing page and yields no body.
                if (!url.equals(fetchResult.header.uri))
                {
                    notFound = true;

                    return null;
                }
                return super.readBody(url, fetchResult);
        }
    }

    @Override public final boolean visitElement(Element ele)
    {
        switch (mode)
        {
            case 0:
            {
                ArdRbbFetcher fetcher = (ArdRbbFetcher) this.fetcher;

                // handle colors
                String classAttr = ele.attr("class");
                // Colours are set only when the class attribute has exactly two
                // whitespace-separated tokens. Whatever follows fg or bg is the key, so "fgy bgb"
                // looks up "y" and "b". Unknown keys keep the current colour.
                if (!classAttr.isEmpty())
                {
                    String[] parts = classAttr.split("\\s+");

                    if (parts.length == 2)
                    {
                        for (String part : parts)
                        {
                            if (part.startsWith("fg"))
                            {
                                foreground = getColor(fetcher.foregroundColors, part.substring(2), foreground);
                            }
                            else if (part.startsWith("bg"))
                            {
                                background = getColor(fetcher.foregroundColors, part.substring(2), background);
                            }
                        }
                    }
                }

                String elementName = ele.tagName();

                if ("img".equals(elementName))
                {

                    String src = ele.attr("src");
                    // find, not matches, so the pattern may sit anywhere in src.
                    Matcher matcher = fetcher.imagePattern.matcher(src);

                    if (!matcher.find())
                    {
                        if (DebugConfig.enabled)
                        {
                            Log.w(fetcher.tag, "Unknown image: " + src);
                        }
                        // An unrecognised image still takes one column.
                        column++;
                    }
                    else
                    {
                        // Group 1 is "s" for a flashing cell, group 2 the colour code and group 3
                        // a two-digit hex count: ./img/g1sr0a.gif gives flashing, colour r and a
                        // count of 10.
                        boolean flashing = matcher.group(1).equals("s");

                        if (flashing != this.flashing)
                        {
                            this.flashing = flashing;
                        }

                        foreground = getColor(fetcher.backgroundColors, matcher.group(2), foreground);

                        int repeat = Integer.parseInt(matcher.group(3), 16);
                        writeRepeat(repeat, 1);
                    }
                }
                else if ("script".equals(elementName) || "noscript".equals(elementName))
                {
                    // Script blocks in rows 0 to 4 mark the page as not found.
                    if (row < 5)
                    {
                        notFound = true;
                    }
                }
                else
                {
                    return super.visitElement(ele);
                }
                return false;
            }

            case 1:
            {
                String classAttr = ele.attr("class");
                String[] classes = classAttr.split(" ");

                // Each class is looked up in both NOS tables, so a later class overrides an
                // earlier one for the same layer.
                for (String style : classes)
                {
                    // An empty token, from a leading or doubled space, is skipped.
                    if (style.isEmpty())
                    {
                        continue;
                    }

                    NosProvider nosProvider = (NosProvider) this.fetcher;
                    Byte col;

                    col = nosProvider.foregroundColors.get(style);
                    if (col != null)
                    {
                        foreground = col;
                    }

                    col = nosProvider.backgroundColors.get(style);
                    if (col != null)
                    {
                        background = col;
                    }
                }

                if (ele.tagName().equals("a"))
                {
                    String href = ele.attr("href");
                    // Only in-page links such as #101/2 become page links. The part before the
                    // first slash, here 101, is parsed, and a number that does not parse falls
                    // back to the default handling.
                    if (href.startsWith("#"))
                    {
                        String pageNum = href.substring(1).split("/")[0];
                        PageNumber linkPage = PageParser.parsePageNumber(pageNum);

                        if (linkPage != null)
                        {
                            StringBuilder text = new StringBuilder();

                            // Only the anchor's direct text nodes are joined as the link text;
                            // text inside nested elements is left out.
                            for (TextNode childNode : ele.textNodes())
                            {
                                text.append(childNode.getWholeText());
                            }

                            writeLink(text.toString(), linkPage);
                            return false;
                        }
                    }
                }

                return super.visitElement(ele);
            }

            case 2:
            {
                switch (ele.tagName())
                {
                    default:
                        return super.visitElement(ele);

                    // Divs need no handling here; their line breaks come from afterElement.
                    case "div":
                        break;

                    case "span":
                    {
                        RuvSource ruvSource = (RuvSource) fetcher;

                        String styleAttr = ele.attr("style");

                        // The colour name is everything after the colon with no trimming, so
                        // "color: red" would look up " red".
                        if (styleAttr.startsWith("color:"))
                        {
                            Byte col = ruvSource.colorCodes.get(styleAttr.substring(6));
                            if (col != null)
                            {
                                foreground = col;
                            }
                        }
                        else if (styleAttr.startsWith("background-color:"))
                        {
                            Byte col = ruvSource.colorCodes.get(styleAttr.substring(17));
                            if (col != null)
                            {
                                background = col;
                            }
                        }
                        break;
                    }
                }

                break;
            }
        }

        return true;
    }

    /**
     * Returns the mapped code, or defaultColor when srcColor is null or not in the table, which
     * lets callers keep the current colour.
     */
    private byte getColor(HashMap<String, Byte> colors, String srcColor, byte defaultColor)
    {
        if (srcColor != null)
        {
            Byte col = colors.get(srcColor);
            if (col != null)
            {
                return col;
            }
        }
        return defaultColor;
    }

    @Override public String getText(TextNode textNode)
    {
        switch (mode)
        {
            default:
                return super.getText(textNode);

            case 1:
                // remap private-use characters
                String nosText = textNode.getWholeText();
                // Shifts two private-use ranges down: 0xF020 to 0xF03F become 0xE000 to 0xE01F,
                // and 0xF060 to 0xF07F become 0xE020 to 0xE03F, so 0xF025 becomes 0xE005. Other
                // characters pass unchanged.
                StringBuilder sb = new StringBuilder(nosText.length());

                for (char c : nosText.toCharArray())
                {
                    if (c >= 0xf020 && c < 0xf040)
                    {
                        c -= 0x1020;
                    }
                    else if (c >= 0xf060 && c < 0xf080)
                    {
                        c -= 0x1040;
                    }

                    sb.append(c);
                }
                return sb.toString();

            case 2:
                // remap private-use characters and strip any new lines
                String ruvText = textNode.getWholeText();
                sb = new StringBuilder();

                for (char c : ruvText.toCharArray())
                {
                    // 0xEE00 to 0xEE1F map to 0xE000 to 0xE01F and 0xEE40 to 0xEE5F to 0xE020 to
                    // 0xE03F.
                    if (c >= 0xee00 && c < 0xee20)
                    {
                        c -= 0x0e00;
                    }
                    else if (c >= 0xee40 && c < 0xee60)
                    {
                        c -= 0x0e20;
                    }

                    // Dropping newlines means line breaks in mode 2 come only from the newline
                    // written after each div.
                    if (c != '\n')
                    {
                        sb.append(c);
                    }
                }
                return sb.toString();
        }
    }

    @Override public void writeText(TextNode textNode)
    {
        switch (mode)
        {
            default:
                super.writeText(textNode);
                break;

            case 2:
                // only text in spans and pre is interesting
                Node parent = textNode.parent();

                // In mode 2, text whose direct parent is not a span or pre element is dropped.
                if (parent instanceof Element)
                {
                    String parentName = ((Element) parent).tagName();

                    if ("span".equals(parentName) || "pre".equals(parentName))
                    {
                        super.writeText(textNode);
                    }
                }
                break;
        }
    }

    @Override public void afterElement(Element ele)
    {
        switch (mode)
        {
            default:
                break;

            case 2:
                if ("div".equals(ele.tagName()))
                {
                    // add new line after each div
                    writeString("\n");
                }
                break;
        }
    }
}
