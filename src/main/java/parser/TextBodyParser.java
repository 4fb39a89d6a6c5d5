package parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import net.jalvovia.HttpResponseHeader;
import net.jalvovia.BodyParser;

/**
 * Reads a JSON or HTML body as text with the response charset, whatever its Content-Type and status:
 * the callers tell a page that is not present from the text (an empty body, a page without image).
 */
public final class TextBodyParser implements BodyParser {

    @Override
    public final boolean acceptsCompression() {
        return true;
    }

    @Override
    public final Object parse(HttpResponseHeader header, InputStream in) throws IOException {
        Reader reader = new InputStreamReader(in, header.charSet);
        // A known content length that fits an int sizes the builder; -1 (unknown) or a larger
        // value falls back to 4096. The length counts bytes and the capacity counts chars, so it
        // is only a hint.
        StringBuilder sb = new StringBuilder(header.contentLength >= 0 && header.contentLength <= Integer.MAX_VALUE ? (int) header.contentLength : 4096);
        char[] buffer = new char[1024];
        // read returns -1 at the end of the stream; otherwise up to 1024 chars are appended.
        for (int i; (i = reader.read(buffer)) != -1; ) {
            sb.append(buffer, 0, i);
        }
        return sb.toString();
    }
}
