package bitmap;

import java.util.Date;

/**
 * Cache information of an HTTP response (Cache-Control, Last-Modified and ETag), which can be sent
 * back with a later request to make it conditional.
 */
public final class CacheControlInfo {

    public final String cacheControl;
    /**
     * Held as given, without a copy.
     */
    public final Date lastModified;
    public final String eTag;

    public CacheControlInfo(String cacheControl, Date lastModified, String eTag) {
        this.cacheControl = cacheControl;
        this.lastModified = lastModified;
        this.eTag = eTag;
    }

    @Override
    public final String toString() {
        // For logs; a null field shows as null, in quotes for the strings.
        return "CacheControlInfo{cacheControl='" + cacheControl + "', lastModified=" + lastModified + ", eTag='" + eTag + "'}";
    }
}
