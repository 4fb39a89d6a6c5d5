/*
 * Adapts Android's back-invoked dispatcher API for callers that hold dispatchers and callbacks as
 * plain Objects. A caller finds a view's dispatcher, wraps a Runnable as a callback, registers it,
 * and later unregisters that same callback object.
 */
package app.ui2;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import app.callbacks.RunnableCallback;
import j$.util.Objects;

public abstract class BackDispatchCompat {

    public static OnBackInvokedDispatcher findBackDispatcher(View v) {
        return v.findOnBackInvokedDispatcher();
    }

    public static OnBackInvokedCallback toBackCallback(Runnable callback) {
        // Fails at once with NullPointerException on a null runnable, rather than later when back
        // is invoked.
        Objects.requireNonNull(callback);
        return new RunnableCallback(4, callback);
    }

    public static void registerBackCallback(Object dispatcher, Object callback) {
        OnBackInvokedDispatcher d = (OnBackInvokedDispatcher) dispatcher;
        OnBackInvokedCallback c = (OnBackInvokedCallback) callback;
        d.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, c);
    }

    public static void unregisterBackCallback(Object dispatcher, Object callback) {
        OnBackInvokedDispatcher d = (OnBackInvokedDispatcher) dispatcher;
        OnBackInvokedCallback c = (OnBackInvokedCallback) callback;
        d.unregisterOnBackInvokedCallback(c);
    }
}
