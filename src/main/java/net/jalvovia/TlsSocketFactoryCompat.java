/*
 * Wraps the socket factory of a TLS SSLContext built from the given trust managers, with no key
 * managers and the default random source. Each socket and cipher-suite method passes straight to
 * that delegate and adds only a debug log line, so sockets come out exactly as the platform
 * factory makes them.
 */
package net.jalvovia;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import util.CrashReporter;
import widget.compat.DebugConfig;

public final class TlsSocketFactoryCompat extends SSLSocketFactory {
    private static final String TAG = "SSLSocketFactoryCompat";
    public final SSLSocketFactory delegate;

    public TlsSocketFactoryCompat(TrustManager[] trustManagers) {
        super();
        SSLContext sslContext;
        try {
            // If the platform lacks "TLS" or init fails, the error is reported and an
            // AssertionError is thrown, so construction never yields an instance without a
            // delegate.
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            delegate = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            if (DebugConfig.isDebug) Log.e(TAG, "Seems that TLS is not available", e);
            CrashReporter.report(e);
            throw new AssertionError();
        }
    }

    /**
     * Layers TLS over the already connected socket s; when autoClose is true, closing the TLS
     * socket also closes s.
     */
    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        if (DebugConfig.isDebug) Log.d(TAG, "createSocket() called with: s = [" + s + "], host = [" + host + "], port = [" + port + "], autoClose = [" + autoClose + "]");
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        if (DebugConfig.isDebug) Log.d(TAG, "createSocket() called with: host = [" + host + "], port = [" + port + "]");
        return delegate.createSocket(host, port);
    }

    /**
     * Binds the local end to localHost and localPort before connecting to host.
     */
    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        if (DebugConfig.isDebug) Log.d(TAG, "createSocket() called with: host = [" + host + "], port = [" + port + "], localHost = [" + localHost + "], localPort = [" + localPort + "]");
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public final Socket createSocket(InetAddress address, int port) throws IOException {
        if (DebugConfig.isDebug) Log.d(TAG, "createSocket() called with: host = [" + address + "], port = [" + port + "]");
        return delegate.createSocket(address, port);
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        if (DebugConfig.isDebug) Log.d(TAG, "createSocket() called with: address = [" + address + "], port = [" + port + "], localAddress = [" + localAddress + "], localPort = [" + localPort + "]");
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
