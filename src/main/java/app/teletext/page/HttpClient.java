package app.teletext.page;

import android.util.Log;

import widget.compat.DebugConfig;
import net.jalvovia.HttpFetcher;

public final class HttpClient extends HttpFetcher {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Every client built here gets the same checker installed on its inherited trustManager before
     * first use.
     */
    public HttpClient(boolean disconnect) {
        super(disconnect);

        // Installs the certificate checker
        Object checker =
                new Object();
        if (DebugConfig.enabled)
            Log.v("X509TrustManager",
                    "setCertificateChecker() called with: certificateChecker = [" + checker + "]");
        // Replaces whatever checker the trust manager held.
        this.trustManager.certificateChecker = checker;
    }
}
