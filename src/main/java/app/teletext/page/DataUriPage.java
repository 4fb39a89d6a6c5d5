package app.teletext.page;

import android.graphics.Rect;
import android.util.Base64;

/**
 * An image page that is embedded into its own URI.
 */
public final class DataUriPage extends ImagePage
{
    public DataUriPage(final String uri, Rect size, Rect insets, Rect clip)
    {
        // Expects the form "data:<mime>;base64,<data>". If ':' or ';' is missing, indexOf returns
        // -1 and substring throws.
        super(   
                // Extract mime type
                uri.substring(uri.indexOf(":") + 1, uri.indexOf(";")),
                
                // Decode base64 data
                Base64.decode(uri.substring(uri.indexOf(",")).getBytes(), Base64.DEFAULT),
                
                size, insets, clip);
    }
}
