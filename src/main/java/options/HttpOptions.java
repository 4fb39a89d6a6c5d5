package options;

import java.util.Map;

import bitmap.CacheControlInfo;

/**
 * Options of one HTTP request.
 */
public final class HttpOptions {

    /**
     * User agent to send, or null for the default one.
     */
    public final String userAgent;
    /**
     * Cache information of an earlier response, sent back to make the request conditional; may be
     * null.
     */
    public final CacheControlInfo cacheInfo;
    /**
     * Charset used to decode a text body whose Content-Type names none; null means ISO-8859-1.
     */
    public final String charSet;
    /**
     * Additional request headers, applied last; may be null.
     */
    public final Map<String, String> headers;

    /**
     * Any of the four may be null. The headers map is kept by reference, so later changes to it
     * apply to this request.
     */
    public HttpOptions(String userAgent, CacheControlInfo cacheInfo, String charSet, Map<String, String> headers) {
        this.userAgent = userAgent;
        this.cacheInfo = cacheInfo;
        this.charSet = charSet;
        this.headers = headers;
    }

    @Override
    public final String toString() {
        // Null fields print as null, quoted for the string fields.
        return "HttpOptions{userAgent='" + userAgent + "', cacheInfo=" + cacheInfo + ", charSet='" + charSet + "', headers=" + headers + "}";
    }
}
