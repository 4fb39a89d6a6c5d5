/*
 * Checks certificate chains against the platform's default X509 trust manager, found through a
 * TrustManagerFactory. When the current thread has a host name set in the thread-local, server
 * checks use X509TrustManagerExtensions with that host; otherwise the plain check runs. If no
 * default manager can be found, the field stays null and both chain checks throw
 * CertificateException.
 */
package net.jalvovia;

import android.net.http.X509TrustManagerExtensions;
import android.util.Log;

import util.CrashReporter;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import widget.compat.DebugConfig;

public final class CompatTrustManager implements X509TrustManager {
    public X509TrustManagerExtensions trustExtensions;
    public X509TrustManager defaultTrustManager;
    public Object certificateChecker;
    /**
     * Read on the calling thread in checkServerTrusted, so a value set on one thread affects only
     * the checks run on that thread.
     */
    public final ThreadLocal hostname = new ThreadLocal<>();

    public CompatTrustManager() {
        super();
        TrustManagerFactory tmf;
        try {
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            tmf.init((KeyStore) null);
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Returning here leaves both fields null, so each later chain check throws
            // CertificateException.
            CrashReporter.report(e);
            return;
        }
        TrustManager[] tms = tmf.getTrustManagers();
        if (tms != null) {
            for (TrustManager tm : tms) {
                // Takes the first X509 manager in the array and builds the extensions wrapper
                // around that same instance, so both check paths use one trust store.
                if (tm instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) tm;
                    trustExtensions = new X509TrustManagerExtensions(defaultTrustManager);
                    break;
                }
            }
        }
        if (defaultTrustManager == null) {
            if (DebugConfig.isDebug) Log.e("X509TrustManager", "Unable to get X509TrustManager");
            return;
        }
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (DebugConfig.isDebug) Log.v("X509TrustManager", "checkClientTrusted() called with: chain = [" + Arrays.toString(chain) + "], authType = [" + authType + "]");
        if (defaultTrustManager != null) {
            defaultTrustManager.checkClientTrusted(chain, authType);
        } else {
            throw new CertificateException("Unable to get default trust manager");
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (DebugConfig.isDebug) Log.v("X509TrustManager", "checkServerTrusted() called with: chain = [" + Arrays.toString(chain) + "], authType = [" + authType + "]");
        try {
            if (defaultTrustManager == null) {
                throw new CertificateException("Unable to get default trust manager");
            }
            // With a host set, the Android extension's host-aware check runs in place of the plain
            // one.
            String host = (String) hostname.get();
            if (host == null) {
                defaultTrustManager.checkServerTrusted(chain, authType);
            } else {
                trustExtensions.checkServerTrusted(chain, authType, host);
            }
        } catch (CertificateException e) {
            if (certificateChecker != null) {
                certificateChecker.getClass();
            }
            // Every CertificateException, including the missing-manager one, is rethrown
            // unchanged.
            throw e;
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        if (DebugConfig.isDebug) Log.v("X509TrustManager", "getAcceptedIssuers() called");
        return defaultTrustManager.getAcceptedIssuers();
    }
}
