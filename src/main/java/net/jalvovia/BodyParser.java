package net.jalvovia;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses a response body stream, with its header, into a result object.
 */
public interface BodyParser {
    boolean acceptsCompression();

    Object parse(HttpResponseHeader header, InputStream in) throws IOException;
}
