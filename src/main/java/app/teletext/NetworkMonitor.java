/*
 * Watches connectivity so that the current page can be refreshed when the network returns. The
 * constructor registers a callback for networks with internet capability at once, and
 * registerNetworkCallback uses the registered flag to avoid registering it twice. The monitoring
 * flag gates run, which reloads the current page through the view model on the main-thread
 * handler. TeletextMediatorLiveData sets that flag after a page loads or fails while disconnected.
 */
package app.teletext;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import widget.compat.DebugConfig;
import network.NetworkCallbackAdapter;

public final class NetworkMonitor implements Runnable {
    public final TeletextViewModel viewModel;
    public final NetworkCallbackAdapter networkCallback;
    public final Handler handler;
    public final ConnectivityManager connectivityManager;
    /**
     * Set to true by TeletextMediatorLiveData when a page arrives without a connection; run does
     * nothing while it is false.
     */
    public boolean monitoring;
    public final NetworkRequest networkRequest;
    public boolean registered;

    public NetworkMonitor(TeletextViewModel vm) {
        this.viewModel = vm;
        this.handler = new Handler(Looper.getMainLooper());
        this.connectivityManager = (ConnectivityManager) vm.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        this.networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        this.networkCallback = new NetworkCallbackAdapter(this);
        registerNetworkCallback();
    }

    public final boolean isNetworkAvailable() {
        // A network that is still connecting counts as available, not only a fully connected one.
        NetworkInfo currentInfo = this.connectivityManager.getActiveNetworkInfo();
        return currentInfo != null && currentInfo.isConnectedOrConnecting();
    }

    public final void registerNetworkCallback() {
        if (this.registered) {
            return;
        }

        if (DebugConfig.DEBUG) {
            Log.d("TeletextActivityVM", "Registering network callback");
        }

        this.connectivityManager.registerNetworkCallback(this.networkRequest, this.networkCallback);
        this.registered = true;
    }

    @Override
    public final void run() {
        if (!this.monitoring) {
            if (DebugConfig.DEBUG) {
                Log.d("TeletextActivityVM", "Skipping possible network change as we are not monitoring it");
            }
            return;
        }

        if (DebugConfig.DEBUG) {
            Log.d("TeletextActivityVM", "Possible network change, refresh");
        }
        this.viewModel.refreshPage();
    }
}
