package filter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Pattern;

import net.jalvovia.HttpResponseHeader;
import net.jalvovia.StreamParser2;

/**
 * Reads a text body with the response charset and keeps it only when the pattern occurs in it: the
 * body is the whole text, or null when the pattern is not found.
 */
public final class HistoryList implements StreamParser2 {

    public final Pattern pattern;

    /**
     * @param kind the value 24 that every caller passes; it carries no information
     * @param pattern the pattern the body must contain
     */
    public HistoryList(int kind, Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public final boolean isReusable() {
        return true;
    }

    @Override
    public final Object parse(HttpResponseHeader header, InputStream in) throws IOException {
        Reader reader = new InputStreamReader(in, header.charSet);
        StringBuilder sb = new StringBuilder(header.contentLength >= 0 && header.contentLength <= Integer.MAX_VALUE ? (int) header.contentLength : 4096);
        char[] tmp = new char[1024];
        for (int i; (i = reader.read(tmp)) != -1; ) {
            sb.append(tmp, 0, i);
        }
        String text = sb.toString();
        return pattern.matcher(text).find() ? text : null;
    }
}
