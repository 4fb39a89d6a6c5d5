package app.teletext.page;

import android.util.Log;

import debug.DebugConfig;
import http.HttpEngine;
import http.HttpSettings;

public final class HttpClient extends HttpEngine {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Every client built here gets the same checker installed on its inherited settings before
     * first use.
     */
    public HttpClient(boolean sendKeepAlive) {
        super(sendKeepAlive);

        // Installs the certificate checker
        HttpSettings settings = this.settings;
        com.google.firebase.sessions.m_2 checker =
                new com.google.firebase.sessions.m_2(6);
        if (DebugConfig.enabled)
            Log.v("X509TrustManager",
                    "setCertificateChecker() called with: certificateChecker = [" + checker + "]");
        // Replaces whatever checker the base settings held.
        settings.certificateChecker = checker;
    }
}
