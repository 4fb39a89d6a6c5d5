/*
 * Runs each fetch as an HttpFetchTask on a shared cached thread pool while the caller blocks on
 * the result, so another thread can cancel it. Each instance owns a CompatTrustManager and a TLS
 * socket factory built on it. The lock object lets only one fetch per instance run at a time. The
 * instance monitor guards pendingRequest and shutdownRequested, which cancelPending and shutdown
 * change. After shutdown, fetch returns null without submitting anything.
 */
package net.jalvovia;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.TrustManager;

import client.HttpClientBase;
import options.HttpOptions;
import widget.compat.DebugConfig;

public abstract class HttpFetcher extends HttpClientBase {

    private static final String TAG = "URLConnection";

    /**
     * Both counters start at 1 and are shared by all instances, so each instance and each request
     * gets an id that no other one in the process shares.
     */
    public static final AtomicInteger instanceCounter = new AtomicInteger( 1);
    public static final AtomicInteger requestCounter = new AtomicInteger( 1);

    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public final int instanceId;
    public final boolean disconnect;
    public final Object lock = new Object();

    public Future pendingRequest;
    public boolean shutdownRequested = false;
    public final CompatTrustManager trustManager;
    public final TlsSocketFactoryCompat socketFactory;


    public HttpFetcher(boolean disconnect) {
        this.instanceId = instanceCounter.getAndIncrement();
        this.disconnect = disconnect;
        trustManager = new CompatTrustManager();
        socketFactory = new TlsSocketFactoryCompat(new TrustManager[] { trustManager });
        if (DebugConfig.isDebug) Log.d(TAG, instanceId + ">* HTTP fetcher created, disconnect=" + disconnect);
    }


    @Override
    public final FetchResult fetch(String pageUrl, BodyParser parser, HttpOptions options)
        throws IOException {
        // Held for the whole fetch, so a second call on this instance waits for the first to
        // finish. cancelPending and shutdown use the instance monitor instead, so this lock does
        // not block them.
        synchronized (lock) {
            final int requestId = requestCounter.getAndIncrement();
            HttpFetchTask task = new HttpFetchTask(this, requestId, pageUrl, options, parser);
            // Local reference, since cancelPending() may clear the field meanwhile
            Future future;
            try {
                // Testing shutdownRequested and setting pendingRequest under the same monitor as
                // shutdown means a fetch either sees the flag or has its future cancelled by
                // shutdown.
                synchronized (this) {
                    if (shutdownRequested) return null;
                    future = pendingRequest = executor.submit(task);
                }
            } catch (Exception e) {
                if (DebugConfig.isDebug) Log.w(TAG, instanceId + "#" + requestId + " Error in Future submission", e);
                return null;
            }
            try {
                // A cancelled future yields null rather than an exception. An interrupted wait
                // restores the interrupt flag and then, like a failure inside the task, surfaces
                // as IOException.
                return (FetchResult) future.get();
            } catch (CancellationException e) {
                if (DebugConfig.isDebug) Log.d(TAG, instanceId + "<" + requestId + " cancelled");
                return null;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            } catch (ExecutionException e) {
                if (DebugConfig.isDebug)
                    Log.i(TAG, instanceId + "#" + requestId + " Error requesting URL: " + pageUrl, e);
                throw new IOException(e);
            } finally {
                synchronized (this) {
                    pendingRequest = null;
                }
            }
        }
    }


    public final synchronized void cancelPending() {
        if (pendingRequest != null) {
            if (DebugConfig.isDebug) Log.d(TAG, instanceId + ">* cancel");
            pendingRequest.cancel(true);
            pendingRequest = null;
        }
    }

    public final synchronized void shutdown() {
        if (DebugConfig.isDebug) Log.d(TAG, instanceId + ">* shutdown");
        cancelPending();
        shutdownRequested = true;
    }
}
