/*
 * Runnable that reloads the current page when it expires; TeletextMediatorLiveData posts it on
 * handler with a delay computed from the page's creation time.
 */
package app.teletext;

import android.os.Handler;
import android.util.Log;

import widget.compat.DebugConfig;

public final class PageExpiryTask implements Runnable {
    public final TeletextViewModel viewModel;
    public final Handler handler;

    public PageExpiryTask(TeletextViewModel vm) {
        this.viewModel = vm;
        this.handler = new Handler();
    }

    @Override
    public final void run() {
        if (DebugConfig.DEBUG) {
            Log.d("TeletextActivityVM", "Page expired, refreshing it");
        }
        this.viewModel.refreshPage();
    }
}
