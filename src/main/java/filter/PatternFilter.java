package filter;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import net.jalvovia.HttpResponseHeader;
import net.jalvovia.BodyParser;
import parser.TextBodyParser;

/**
 * Reads a text body with the response charset and keeps it only when the pattern occurs in it: the
 * body is the whole text, or null when the pattern is not found.
 */
public final class PatternFilter implements BodyParser {

    public final Pattern pattern;

    /**
     * @param pattern the pattern the body must contain
     */
    public PatternFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public final boolean acceptsCompression() {
        // The body is only read as text and matched, so a compressed transfer is accepted.
        return true;
    }

    @Override
    public final Object parse(HttpResponseHeader header, InputStream in) throws IOException {
        // The whole body is read before matching.
        String text = (String) new TextBodyParser().parse(header, in);
        // find() matches anywhere in the text. A miss gives null instead of the text.
        return pattern.matcher(text).find() ? text : null;
    }
}
