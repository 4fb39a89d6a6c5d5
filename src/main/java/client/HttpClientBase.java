package client;

import java.io.IOException;

import net.jalvovia.FetchResult;
import net.jalvovia.BodyParser;
import net.jalvovia.TextOrBinaryBodyParser;
import options.HttpOptions;

/**
 * An HTTP client that fetches a URL and parses the response body.
 */
public abstract class HttpClientBase {

    /**
     * Fetches a URL and parses the body with the given parser. Returns null when the request was
     * cancelled.
     */
    public abstract FetchResult fetch(String url, BodyParser parser, HttpOptions options) throws IOException;

    /**
     * Fetches a URL; a text body becomes a String and any other body a byte array. Compression is
     * allowed only when compress is true, so images are requested with identity encoding.
     */
    public FetchResult fetch(String url, boolean compress, HttpOptions options) throws IOException {
        // A new parser is made for each call, so the compress choice applies to this request only.
        return fetch(url, new TextOrBinaryBodyParser(compress), options);
    }
}
