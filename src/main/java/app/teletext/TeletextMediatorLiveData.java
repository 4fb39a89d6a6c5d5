/*
 * MediatorLiveData whose setValue adds side effects, chosen by kind, before storing the value.
 * Kind 0 carries page contents: it counts shown and failed pages on the view model and schedules
 * the expiry refresh through PageExpiryTask while connected. It also starts NetworkMonitor when a
 * page arrives while disconnected. Kind 1 carries page maps and counts failed ones, while kind 2,
 * used by the no-argument constructor, only stores the value.
 */
package app.teletext;

import android.util.Log;

import androidx.lifecycle.MediatorLiveData;

import widget.compat.DebugConfig;
import app.teletext.page.ChannelInfo;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.providers.TxtVideoFetcher;

import java.util.Date;

public final class TeletextMediatorLiveData extends MediatorLiveData {
    public final int kind;
    public TeletextViewModel viewModel;

    @Override
    public void setValue(Object value) {
        switch (this.kind) {
            case 0: {
                PageContents data = (PageContents) value;
                ChannelInfo channel = (ChannelInfo) viewModel.channelLive.getValue();
                PageNumber page = (PageNumber) viewModel.currentPage.getValue();
                if (channel != null && page != null) {
                    // Count failed loads separately from successful ones
                    if (data == PageContents.ERROR || (data == PageContents.NOT_PRESENT && page.equals(channel.getDefaultPage()) && channel != TxtVideoFetcher.txtVideoChannel)) {
                        viewModel.pageErrorCount += 1L;
                    } else {
                        viewModel.pageShowCount += 1L;
                    }
                }
                if (data != null) {
                    if (viewModel.connected) {
                        if (data.isLoaded()) {
                            PageExpiryTask task = viewModel.refreshTask;
                            long creationTime = data.created;
                            // The expiration setting is in seconds, and a value of zero disables
                            // the refresh.
                            long interval = ((Integer) task.viewModel.config.pageExpiration.value).intValue() * 1000;
                            if (interval != 0L) {
                                if (DebugConfig.DEBUG) {
                                    Log.v("TeletextActivityVM", "Page time: " + TeletextViewModel.TIMESTAMP_FORMAT.format(new Date(creationTime)) + " (" + creationTime + ")");
                                }

                                // Example: with a 60 s expiration and a page created 50 s ago, the
                                // delay is 10000 ms; for a page created 59 s ago it would be 1000
                                // ms and is raised to 2000.
                                long delay = creationTime + interval - new Date().getTime();
                                if (delay < 2000L) {
                                    delay = 2000L;
                                }

                                if (DebugConfig.DEBUG) {
                                    Log.d("TeletextActivityVM", "Scheduling page refresh in " + delay + " ms");
                                }

                                task.handler.postDelayed(task, delay);
                            }
                        }
                    } else if (data.isLoaded() || data == PageContents.ERROR) {
                        // When disconnected, only a loaded or failed page starts monitoring. If a
                        // network is already available, the refresh is posted at once; otherwise
                        // the callback is registered so that a later network can trigger it.
                        NetworkMonitor monitor = viewModel.networkMonitor;
                        if (DebugConfig.DEBUG) {
                            Log.d("TeletextActivityVM", "Starting network monitoring");
                        }
                        monitor.monitoring = true;
                        if (monitor.isNetworkAvailable()) {
                            monitor.handler.post(monitor);
                        } else {
                            monitor.registerNetworkCallback();
                        }
                    }
                }
                super.setValue(data);
                return;
            }
            case 1: {
                PageMap map = (PageMap) value;
                if (map == PageMap.ERROR) {
                    this.viewModel.pageErrorCount += 1L;
                }
                super.setValue(map);
                return;
            }
            default: {
                super.setValue(value);
            }
        }
    }

    public TeletextMediatorLiveData() {
        super();
        // Kind 2 leaves viewModel null, which setValue never reads for this kind.
        this.kind = 2;
    }

    public TeletextMediatorLiveData(TeletextViewModel viewModel, int type) {
        super();
        this.kind = type;
        this.viewModel = viewModel;
    }
}
