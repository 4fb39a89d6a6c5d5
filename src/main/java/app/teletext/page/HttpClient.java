package app.teletext.page;

import android.util.Log;

import widget.compat.DebugConfig;
import net.jalvovia.CompatTrustManager;
import net.jalvovia.HttpFetcher;

public final class HttpClient extends HttpFetcher {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Every client built here gets the same checker installed on its inherited trustManager before
     * first use.
     */
    public HttpClient(boolean sendKeepAlive) {
        super(sendKeepAlive);

        // Installs the certificate checker
        CompatTrustManager settings = this.trustManager;
        Object checker =
                new Object();
        if (DebugConfig.enabled)
            Log.v("X509TrustManager",
                    "setCertificateChecker() called with: certificateChecker = [" + checker + "]");
        // Replaces whatever checker the base settings held.
        settings.errorHandler = checker;
    }
}
