/*
 * Forwards index selection and removal events to the static notifiers of CallbackHost, passing the
 * host this adapter was built with.
 */
package app.ui2;

import app.listeners.IndexListenerBase;

public class HostCallbackAdapter extends IndexListenerBase {
    public final CallbackHost host;

    public HostCallbackAdapter(CallbackHost host) {
        super(21, host);
        this.host = host;
    }

    @Override
    public final void onIndexSelected(int index) {
        CallbackHost.notifySelected(this.host, index);
    }

    @Override
    public final void onIndexRemoved(int index) {
        CallbackHost.notifyRemoved(this.host, index);
    }
}
