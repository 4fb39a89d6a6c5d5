/*
 * Reacts to view-model LiveData changes for the main activity, with kind selecting which value
 * arrives: 0 a ChannelInfo, 1 a change that only refreshes the page label, 2 PageContents, 3 a
 * speech status, and any other kind a speech error. A channel change logs an analytics screen
 * view, reloads bookmarks and resets page navigation indices. It then reconfigures the title,
 * speech item, navigation buttons and visible layout. A content change hands the page to
 * TeletextView and drops its cached drawing state. Speech updates refresh the menu and either
 * manage the keep-screen-on flag or show an error toast.
 */
package app.teletext;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import analytics.Analytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import widget.compat.DebugConfig;
import it.selvitia.tt.NavigationButtons;
import it.selvitia.tt.R;
import it.selvitia.tt.TeletextActivityMain;
import it.selvitia.tt.TeletextMenuController;
import it.selvitia.tt.TeletextView;
import it.selvitia.tt.teletext.TeletextChannel;
import it.selvitia.util.Speech;
import app.teletext.page.ChannelInfo;
import app.teletext.page.PageContents;
import app.teletext.page.PageNumber;
import app.teletext.providers.TxtVideoFetcher;

public final class TeletextStateObserver implements Observer {
    public final int kind;

    public final TeletextActivityMain activity;

    public TeletextStateObserver(TeletextActivityMain activity, int type) {
        this.kind = type;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: {
                ChannelInfo channel = (ChannelInfo) value;
                TeletextActivityMain owner = this.activity;
                // A null channel leaves the screen as it is.
                if (channel == null) {
                    return;
                }

                Analytics analytics = owner.analytics;
                // Each channel is logged as its own screen, named by a slash followed by its
                // display name.
                String screenPath = "/" + channel.displayName();
                // Disabled analytics, or a missing FirebaseAnalytics instance, skips only the
                // event and not the rest of the channel setup.
                if (!analytics.disabled) {
                    if (DebugConfig.DEBUG) {
                        Log.d("Analytics", "Tracking screen: " + screenPath);
                    }

                    FirebaseAnalytics firebaseAnalytics = analytics.firebaseAnalytics;
                    if (firebaseAnalytics != null) {
                        Bundle screenParams = new Bundle();
                        screenParams.putString("screen_name", screenPath);
                        screenParams.putString("screen_class", owner.getClass().getSimpleName());
                        firebaseAnalytics.logEvent("screen_view", screenParams);
                    }
                }

                TeletextViewModel vm = owner.viewModel;
                // Resetting the source index to -1 and the subpage to 0 keeps the previous
                // channel's positions from carrying over to the new one.
                vm.sourceIndex = -1;
                vm.subpageIndex = 0;
                // Reloads the bookmark store through bookmarkManager on every channel change. It
                // keeps both the full store, used by the long-press channel search, and this
                // channel's bookmarks.
                owner.bookmarks = (owner.bookmarkStore = owner.bookmarkManager.load()).forChannel(channel);
                TeletextMenuController menu = owner.menuController;
                TextView titleView = menu.titleText;
                if (titleView != null) {
                    titleView.setText(channel.getTitle());
                    titleView.requestLayout();
                }
                boolean isTxtVideo = channel == TxtVideoFetcher.txtVideoChannel;
                // The speech action is shown only for the two image-map speech channel types and
                // hidden for all others.
                menu.speechItem.setVisibleState(channel.channelType == TeletextChannel.ChannelType.IMAGE_MAP_SPEECH || channel.channelType == TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT);
                NavigationButtons buttons = owner.navigationButtons;
                // All six navigation buttons share one enabled state, taken from whether the
                // activity has a channel selected.
                boolean hasChannel = buttons.activity.hasChannelSelected();
                NavigationButtons.setButtonEnabled(buttons.previousPageButton, hasChannel);
                NavigationButtons.setButtonEnabled(buttons.nextPageButton, hasChannel);
                NavigationButtons.setButtonEnabled(buttons.previousSubpageButton, hasChannel);
                NavigationButtons.setButtonEnabled(buttons.nextSubpageButton, hasChannel);
                NavigationButtons.setButtonEnabled(buttons.homeButton, hasChannel);
                NavigationButtons.setButtonEnabled(buttons.keypadButton, hasChannel);
                // The txtVideo channel hides the page layout and progress controls and shows the
                // empty view instead, while any other channel restores them. INVISIBLE keeps the
                // hidden view's space in the layout.
                if (isTxtVideo) {
                    View controls = owner.menuController.progressContainer;
                    if (controls != null) {
                        controls.setVisibility(View.GONE);
                    }
                    owner.pageLayout.setVisibility(View.INVISIBLE);
                    owner.emptyView.setVisibility(View.VISIBLE);
                } else {
                    View controls = owner.menuController.progressContainer;
                    if (controls != null) {
                        controls.setVisibility(View.VISIBLE);
                    }
                    owner.pageLayout.setVisibility(View.VISIBLE);
                    owner.emptyView.setVisibility(View.INVISIBLE);
                }
                return;
            }
            case 1: {
                this.activity.updatePageLabel();
                return;
            }
            case 2: {
                PageContents contents = (PageContents) value;
                TeletextActivityMain owner = this.activity;
                // Null contents mean a page is loading. The spinner is shown only while connected,
                // so no spinner appears offline.
                if (contents == null) {
                    if (owner.viewModel.connected) {
                        owner.progressView.setVisibility(View.VISIBLE);
                    }
                } else {
                    PageNumber currentPage = (PageNumber) owner.viewModel.currentPage.getValue();
                    if (DebugConfig.DEBUG) {
                        Log.d("TeletextActivityMain", "Setting page contents: " + currentPage);
                    }

                    owner.progressView.setVisibility(View.INVISIBLE);
                    TeletextView view = owner.teletextView;
                    boolean connected = owner.viewModel.connected;
                    // The teletext status bar setting chooses whether the view uses its secondary
                    // contents.
                    boolean statusBar = (Boolean) owner.settings.teletextStatusBar.value;
                    view.contents = contents;
                    view.connected = connected;
                    view.useSecondaryContents = statusBar;
                    // The cached bitmap, hit map and crop rectangle belong to the previous page,
                    // so they are cleared before invalidate forces a redraw from the new contents.
                    view.hasBitmap = false;
                    view.cachedBitmap = null;
                    view.hitMap = null;
                    view.croppedRect = null;
                    view.invalidate();
                    // Scroll settings and menu items are refreshed each time a new page is
                    // attached to the view.
                    owner.applyScrollSettings();
                    owner.menuController.refreshMenuItems();
                }
                return;
            }
            case 3: {
                Speech.SpeechStatus status = (Speech.SpeechStatus) value;
                TeletextActivityMain owner = this.activity;
                // Menu items are refreshed for every status before the screen flag is updated.
                owner.menuController.refreshMenuItems();
                if (status == Speech.SpeechStatus.SPEAKING) {
                    // The screen is kept on while speech is playing, and the flag is cleared for
                    // any other status.
                    owner.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    owner.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                return;
            }
            default: {
                Speech.SpeechError error = (Speech.SpeechError) value;
                TeletextActivityMain owner = this.activity;
                if (error != null) {
                    int titleRes = 0;
                    // Unlisted error ordinals show no toast but still clear speechError below.
                    switch (error.ordinal()) {
                        case 0:
                            titleRes = R.string.speech_not_installed;
                            break;
                        case 1:
                            titleRes = R.string.speech_not_supported;
                            break;
                        case 2:
                            titleRes = R.string.speech_not_available;
                            break;
                        case 3:
                            titleRes = R.string.speech_not_enough_memory;
                            break;
                    }

                    if (titleRes != 0) {
                        owner.showToast(titleRes);
                    }
                    // Resetting to null marks the error as handled. The resulting null update is
                    // ignored by the check above, so each error shows at most one toast.
                    owner.viewModel.speechError.setValue(null);
                }
            }
        }
    }
}
