/*
 * Feeds fixed bodies through the body parsers without any network. header() builds a response
 * header in which only the status, MIME type and charset vary, and the body is read from an
 * in-memory stream. The same UTF-8 bytes, holding one non-ASCII letter, show whether a parser
 * decodes by the header's charset, returns the raw bytes, or gives null.
 */
package net.jalvovia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import parser.TextBodyParser;

/** The parsers that turn a response body into the text or bytes the providers read. */
@RunWith(RobolectricTestRunner.class)
public class BodyParsersTest
{
    /**
     * The Ü takes two bytes in UTF-8, so decoding with any other charset visibly changes the text.
     */
    private static final byte[] UTF8 = "{\"t\":\"Übersicht\"}".getBytes(StandardCharsets.UTF_8);

    private static HttpResponseHeader header(int status, String mimeType, String charSet)
    {
        return new HttpResponseHeader("https://x/", status, "", mimeType, charSet, -1, null, null);
    }

    private static Object parse(BodyParser parser, HttpResponseHeader header, byte[] body) throws Exception
    {
        return parser.parse(header, new ByteArrayInputStream(body));
    }

    @Test
    public void textTypesBecomeTextInTheirCharsetOtherTypesBytesAndNoTypeNothing() throws Exception
    {
        TextOrBinaryBodyParser text = new TextOrBinaryBodyParser(true);
        assertEquals("{\"t\":\"Übersicht\"}", parse(text, header(200, "application/json", "UTF-8"), UTF8));
        // Decoded as ISO-8859-1, each of the two bytes of Ü becomes its own character, giving Ã
        // followed by U+009C.
        assertEquals("{\"t\":\"Ã\u009cbersicht\"}", parse(text, header(200, "text/html", "ISO-8859-1"), UTF8));
        // A non-text type yields the body's bytes unchanged, whatever charset the header names.
        assertArrayEquals(UTF8, (byte[]) parse(text, header(200, "image/png", "ISO-8859-1"), UTF8));
        // With no MIME type at all the parser returns null rather than text or bytes.
        assertNull(parse(text, header(200, null, "ISO-8859-1"), UTF8));
    }

    @Test
    public void theTextBodyParserReadsTheBodyAsTextWhateverItsType() throws Exception
    {
        assertEquals("{\"t\":\"Übersicht\"}", parse(new TextBodyParser(), header(200, "image/png", "UTF-8"), UTF8));
    }

    @Test
    public void thePatternParserKeepsOnlyABodyContainingItsPattern() throws Exception
    {
        // (?si) makes the match case-insensitive and lets the dot cross line ends; the lazy .*?
        // stops at the first closing tag.
        filter.PatternFilter maps = new filter.PatternFilter(Pattern.compile("(?si)<map.*?>.*?</map>"));
        byte[] withMap = "<img usemap='#m'><MAP name='m'><area></map>".getBytes(StandardCharsets.ISO_8859_1);
        assertEquals("<img usemap='#m'><MAP name='m'><area></map>", parse(maps, header(200, "text/html", "ISO-8859-1"), withMap));
        // A body with no map element is dropped as null, even though it is valid HTML.
        assertNull(parse(maps, header(200, "text/html", "ISO-8859-1"), "<img src='100.gif'>".getBytes(StandardCharsets.ISO_8859_1)));
    }
}
