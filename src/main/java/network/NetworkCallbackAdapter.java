package network;

import android.net.ConnectivityManager;

import app.teletext.NetworkMonitor;

/**
 * Network callback of {@link NetworkMonitor}: a network that becomes available posts the monitor,
 * which refreshes the page if it is monitoring.
 */
public final class NetworkCallbackAdapter extends ConnectivityManager.NetworkCallback {

    public final NetworkMonitor monitor;

    public NetworkCallbackAdapter(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onAvailable(android.net.Network network) {
        // onAvailable runs on a ConnectivityManager thread; posting the monitor moves the refresh
        // to the handler's thread.
        monitor.handler.post(monitor);
    }
}
