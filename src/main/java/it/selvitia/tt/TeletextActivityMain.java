/*
 * Main screen of a teletext viewer: it builds the layout, ad slots, analytics, update handling and
 * the shared TeletextViewModel, then turns drawer items, toolbar buttons, hardware keys and view
 * gestures into page, subpage, bookmark and channel moves. Every move ends in loadPage or
 * setChannel, which hand a PageNumber to the view model's showPage; the activity only reacts to
 * its LiveData through observers registered in onCreate. Bookmark stepping shares a cursor
 * (sourceIndex) and a signed return page (subpageIndex) stored on the view model, so they survive
 * recreation. The lifecycle is paired: onStart registers for bookmark changes, onPause saves the
 * channel and settings, and onStop halts speech, refresh and network monitoring, which onRestart
 * restarts through refreshPage.
 */
package it.selvitia.tt;

import history.PlaceholderHost;
import androidx.lifecycle.ViewModelProvider;
import androidx.core.content.pm.ShortcutManagerCompat;

import core.AdManager;
import app.teletext.PageInfo;


import ads.ActivityClickListener;
import ads.AdsService;
import ads.AdMobBanner;
import ads.AdMobInterstitial;
import ads.NativeBanner;

import adbase.AdsListener;
import adbase.AdSettings;

import app.teletext.OnBackCallback;
import app.teletext.NetworkMonitor;
import app.teletext.PageExpiryTask;
import app.teletext.ShareIntentHelper;
import app.teletext.ShortcutHelper;
import app.teletext.TeletextStateObserver;
import app.teletext.TeletextViewModel;

import android.app.Activity;
import android.app.Application;
import android.app.backup.BackupManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import androidx.core.content.ContextCompat;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.AboutFragment;
import app.ui.ConfirmDialogFragment;

import app.teletext.page.ChannelInfo;
import app.teletext.page.ImagePage;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.Teletext;
import app.teletext.page.TextPage;
import app.teletext.page.TextProvider;

import it.selvitia.tt.bookmark.SelectBookmarkActivity;
import it.selvitia.tt.bookmarks.Bookmark;
import it.selvitia.tt.channel.SelectChannelActivity;
import it.selvitia.tt.preferences.ActivityPreferences;
import it.selvitia.tt.teletext.TeletextChannel;
import it.selvitia.tt.widget.WidgetProvider;
import it.selvitia.util.Speech;
import it.selvitia.util.googleplay.update.AppUpdateStatus;
import it.selvitia.util.preferences.IntSetting;
import it.selvitia.util.preferences.StringSetting;

import java.io.FileOutputStream;
import java.util.Objects;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import androidx.core.content.pm.ShortcutInfoCompat;

import it.selvitia.util.appcompat.NavigationDrawerActivity;
import it.selvitia.util.appcompat.RetainedInstance;

import app.dispatch.MultiTaskRunnable;
import app.ratedialog.AppRatingViewModel;
import app.bookmarks.BookmarkListener;

import appupdate.AppUpdateHandler;
import updates.UpdateStatusListener;


import app.settings.RemoteSettingsPreferences;
import app.settings.AppConfig;
import app.settings.MiscPreferences;

import app.bookmarks.BookmarkManager;

import analytics.Analytics;

import app.billing.NoAdsManager;
import app.billing.NoAdsViewModel;
import app.billing.PurchaseAckDialogFragment;
import app.billing.PurchaseDialogFragment;

import com.google.android.material.snackbar.Snackbar;

import common.FirstDrawTasks;

import widget.compat.DebugConfig;
import app.billing.PlayBillingManager;

import util.CrashReporter;
import display.DisplayUtils;

import web.UrlOpener;

import teletext.render.StringHelper;

import sdk.AdInspectorListener;

import drawer.DrawerListener;

import observers.MenuItemObserver;

import callbacks.BackCallbackObserver;

import app.gdpr.GdprDataCollector;
import app.gdpr.GdprManager;

import app.teletext.providers.ChannelRegistry;
import app.teletext.providers.TxtVideoFetcher;

import network.NetworkCallbackAdapter;

public class TeletextActivityMain extends NavigationDrawerActivity implements BookmarkListener, UpdateStatusListener {
    public AppConfig settings;
    public MiscPreferences miscSettings;
    public RemoteSettingsPreferences remoteSettings;
    public BookmarkManager bookmarkManager;
    public Toast toast;
    public TeletextMenuController menuController;
    public NavigationButtons navigationButtons;
    public View pageLayout;
    public View emptyView;
    public TeletextView teletextView;
    public View progressView;
    public TransitionAnimations transitions;
    public TeletextScrollView scrollView;
    /**
     * Every bookmark across all channels, as loaded by bookmarkManager; null until loadBookmarks
     * finds a current channel.
     */
    public PageInfo bookmarkStore;
    /**
     * Bookmarks of the current channel only, taken from bookmarkStore.forChannel; sourceIndex on
     * the view model indexes into this list.
     */
    public List bookmarks;
    public Analytics analytics;
    public NoAdsViewModel billingViewModel;
    public AppUpdateHandler appUpdateHandler;
    public MenuItem updateMenuItem;
    public TeletextViewModel viewModel;
    public ShareIntentHelper shareHelper;
    public ShareIntentHelper textProcessHelper;
    /**
     * The content layout chosen when the activity was created; onRestart compares it with a fresh
     * getLayoutResId and recreates the activity when they differ.
     */
    public int layoutResId;
    public final AdManager adManager = new AdManager();
    /**
     * Starts true so the first real stop refreshes home screen widgets; handleIntent sets it again
     * for each new launch intent and onStop clears it after one refresh.
     */
    public boolean updateWidgetsOnStop = true;
    public final OnBackCallback backCallback = new OnBackCallback(0, this);

    /**
     * Where a navigation request came from: VIEW is a gesture on the page, which may animate and
     * uses the bookmark return page, while BUTTON is a key or toolbar press, which never animates
     * and clears the return page.
     */
    public enum GoSource {
        BUTTON,
        VIEW
    }

    /**
     * Logs APP_RATER with a success parameter of 1 for true and 0 for false; with a null argument
     * the bundle stays empty and the event is sent without it. Nothing is sent when the analytics
     * object has no Firebase instance.
     */
    public final void logAppRaterEvent(Boolean success) {
        long successValue;
        Analytics analytics = this.analytics;
        Bundle bundle = new Bundle();
        if (success != null) {
            if (success.booleanValue()) {
                successValue = 1;
            } else {
                successValue = 0;
            }
            bundle.putLong("success", successValue);
        }
        if (DebugConfig.debug) {
            Log.d("Analytics", "Logging event=APP_RATER, params=" + bundle);
        }
        FirebaseAnalytics firebaseAnalytics = analytics.firebaseAnalytics;
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("APP_RATER", bundle);
        }
    }

    /**
     * Only AVAILABLE shows the update menu item and its matching close button icon; every other
     * status hides it, and READY_TO_INSTALL also shows a message bar with an action.
     */
    public final void handleUpdateStatus(AppUpdateStatus appUpdateStatus) {
        if (appUpdateStatus != AppUpdateStatus.AVAILABLE) {
            if (appUpdateStatus == AppUpdateStatus.READY_TO_INSTALL) {
                ApplicationInfo applicationInfo = getApplicationInfo();
                int labelRes = applicationInfo.labelRes;
                // The app name comes from the label resource when there is one; a labelRes of 0
                // means the manifest gave a plain string, so nonLocalizedLabel is used.
                String message = getString(R.string.app_update_downloaded, labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString() : getString(labelRes));
                Snackbar messageBar = Snackbar.make(findViewById(R.id.activity_content), message, Snackbar.LENGTH_INDEFINITE);
                messageBar.setAction(R.string.app_update_action, new ActivityClickListener(this, 5));
                messageBar.show();
            }
            this.menuController.drawerButton.setImageResource(R.drawable.baseline_menu_24);
            this.updateMenuItem.setVisible(false);
            return;
        }
        this.menuController.drawerButton.setImageResource(R.drawable.btn_menu_update_badge);
        this.updateMenuItem.setVisible(true);
    }

    /**
     * Returns true only when the current page is not yet in the channel's bookmarks; the
     * add-bookmark branch depends on that meaning.
     */
    public final boolean canBookmarkCurrentPage() {
        boolean canBookmark = false;
        // The txtVideoChannel sentinel, a missing bookmark store and a missing current page all
        // leave the result false, so the add-bookmark item does nothing in those states.
        if (this.viewModel.channelLive.getValue() != TxtVideoFetcher.txtVideoChannel && this.bookmarkStore != null && this.viewModel.currentPage.getValue() != null) {
            PageInfo pageInfo = this.bookmarkStore;
            ChannelInfo channelInfo = (ChannelInfo) this.viewModel.channelLive.getValue();
            int page = ((PageNumber) this.viewModel.currentPage.getValue()).getPage();
            // A linear scan by page number only: any bookmark with the same page ends the loop
            // with false, and running off the end means the page is new, giving true.
            Iterator iterator = pageInfo.forChannel(channelInfo).iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    canBookmark = true;
                    break;
                } else if (((Bookmark) iterator.next()).page == page) {
                    break;
                }
            }
        }
        return canBookmark;
    }

    public final void onMenuItemSelected(int itemId) {
        // Any menu action cancels a pending exit, so a following back press starts the exit
        // sequence again.
        this.viewModel.exitPending.setValue(Boolean.FALSE);
        if (itemId == R.id.refresh) {
            TeletextViewModel teletextViewModel = this.viewModel;
            if (DebugConfig.debug) {
                Log.d("TeletextActivityVM", "Reload current page");
            }
            // Drains the view model's history by calling goBack until it returns null, so the
            // reload starts with an empty back stack.
            do {
            } while (teletextViewModel.goBack() != null);
            // Resets the loader before showPage so the current page is fetched again rather than
            // served as it is; requireNonNull then throws if no page is shown yet.
            teletextViewModel.pageLoader.reset(true);
            PageNumber pageNumber = (PageNumber) teletextViewModel.currentPage.getValue();
            Objects.requireNonNull(pageNumber);
            teletextViewModel.showPage(0, pageNumber);
        } else if (itemId == R.id.preferences) {
            startActivity(new Intent(this, ActivityPreferences.class));
        } else if (itemId == R.id.channel) {
            openChannelSelector();
        } else if (itemId == R.id.bookmarks) {
            openBookmarks();
        } else if (itemId == R.id.add_bookmark) {
            if (canBookmarkCurrentPage()) {
                // The limit of 100 counts bookmarks across all channels in the store, not just
                // this channel's list.
                if (this.bookmarkStore.count >= 100) {
                    showToast(R.string.bookmark_limit_reached);
                } else {
                    this.bookmarkStore.add(new Bookmark((ChannelInfo) this.viewModel.channelLive.getValue(), getCurrentPage().getPage(), ""));
                    this.bookmarkManager.save(this.bookmarkStore);
                    // The per-channel list is taken again after saving, and the cursor is reset to
                    // -1 with no return page, so the next bookmark step searches afresh with
                    // syncBookmarkIndex.
                    this.bookmarks = this.bookmarkStore.forChannel((ChannelInfo) this.viewModel.channelLive.getValue());
                    this.viewModel.sourceIndex = -1;
                    this.viewModel.subpageIndex = 0;
                    showToast(R.string.bookmark_inserted);
                    this.menuController.refreshMenuItems();
                }
            }
        } else if (itemId != R.id.share) {
            if (itemId == R.id.share_text) {
                this.analytics.log(ShortcutHelper.createShareItem(getCurrentChannel(), getCurrentPage()));
                TextProvider copyableContent = getCopyableContent();
                if (copyableContent != null) {
                    // Plain text is shared through the system chooser; only channels whose
                    // getCopyableContent returns something reach this point, and a failure to
                    // start the chooser is ignored.
                    String text = copyableContent.toText();
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.TEXT", text);
                        intent.setType("text/plain");
                        startActivity(Intent.createChooser(intent, null));
                    } catch (Exception unused) {
                    }
                }
            } else if (itemId == R.id.translate_google) {
                openTranslateApp("com.google.android.apps.translate");
            } else if (itemId == R.id.translate_microsoft) {
                openTranslateApp("com.microsoft.translator");
            } else if (itemId == R.id.zoom) {
                // Flips the fit-to-screen flag, then applyScrollSettings recomputes the scroll
                // step and stretch limit from the new value.
                this.settings.fitScreenLandscape.setValue(!((Boolean) this.settings.fitScreenLandscape.value).booleanValue());
                applyScrollSettings();
            } else if (itemId == R.id.speech) {
                Speech speechController = this.viewModel.speech;
                Speech.SpeechStatus currentStatus = speechController.status;
                // Acts as a toggle: while the engine is starting or speaking, the same item stops
                // speech instead of starting a new request.
                if (currentStatus != Speech.SpeechStatus.INITIALIZING && currentStatus != Speech.SpeechStatus.SPEAKING) {
                    TextProvider copyableContent = getCopyableContent();
                    if (copyableContent != null) {
                        String text = copyableContent.toText();
                        if (DebugConfig.debug) {
                            Log.i("Speech", "Speech request text:\n" + text);
                        }
                        Speech requestController = this.viewModel.speech;
                        ChannelInfo currentChannel = getCurrentChannel();
                        // The speech locale pairs the channel's language code with its network's
                        // country code, so a channel's pages are read in that channel's language.
                        Locale locale = new Locale(currentChannel.language.getCode(), currentChannel.network.country.getCode());
                        if (DebugConfig.debug) {
                            Log.i("Speech", "Speech request with locale " + locale + ", text:\n" + text);
                        }
                        requestController.locale = locale;
                        requestController.text = text;
                        // Text, locale and request count are stored before the status check so
                        // that a request made before initialisation can be spoken once
                        // onActivityResult creates the engine.
                        requestController.requestCount++;
                        Speech.SpeechStatus requestStatus = requestController.status;
                        // Before initialisation, engine data is checked first and speaking
                        // resumes in onActivityResult; READY and SPEAKING speak directly;
                        // SHUTDOWN does nothing.
                        if (requestStatus != Speech.SpeechStatus.UNINITIALIZED) {
                            if (requestStatus != Speech.SpeechStatus.READY && requestStatus != Speech.SpeechStatus.SPEAKING) {
                                if (requestStatus == Speech.SpeechStatus.SHUTDOWN && DebugConfig.debug) {
                                    Log.e("Speech", "Speech requested when in shutdown status");
                                }
                            } else {
                                requestController.speak();
                            }
                        } else {
                            requestController.setStatus(Speech.SpeechStatus.INITIALIZING, null);
                            Intent checkIntent = new Intent();
                            checkIntent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
                            try {
                                startActivityForResult(checkIntent, requestController.requestCode);
                            } catch (Exception unused) {
                                requestController.setStatus(Speech.SpeechStatus.UNINITIALIZED, Speech.SpeechError.FAILURE);
                            }
                        }
                    }
                } else {
                    speechController.stop();
                }
                this.menuController.refreshMenuItems();
            } else if (itemId == R.id.no_ads) {
                // With the no-ads purchase already owned, an acknowledgement dialog is shown;
                // otherwise the purchase dialog, both styled through resource ids passed in their
                // argument bundles.
                NoAdsManager premiumManager = this.billingViewModel.manager;
                if (premiumManager != null && premiumManager.hasNoAds()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("purchaseackdialog.theme", R.style.AppTheme_AlertDialog);
                    bundle.putInt("purchaseackdialog.icon", R.drawable.baseline_credit_card_24);
                    bundle.putInt("purchaseackdialog.title", R.string.no_ads_purchased);
                    bundle.putInt("purchaseackdialog.message", R.string.purchase_ack_message);
                    new PurchaseAckDialogFragment().showFragment(this, "PURCHASE_ACK_DIALOG", bundle);
                } else {
                    Bundle purchaseArgs = new Bundle();
                    purchaseArgs.putInt("purchasedialog.theme", R.style.AppTheme_AlertDialog);
                    purchaseArgs.putInt("purchasedialog.icon", R.drawable.baseline_credit_card_24);
                    purchaseArgs.putInt("purchasedialog.title", R.string.no_ads_purchase);
                    purchaseArgs.putInt("purchasedialog.message", R.string.purchase_message);
                    purchaseArgs.putInt("purchasedialog.message.price", R.string.purchase_price);
                    new PurchaseDialogFragment().showFragment(this, "PURCHASE_DIALOG", purchaseArgs);
                }
            } else if (itemId == R.id.help) {
                startActivity(new Intent(this, ActivityHelp.class));
            } else if (itemId == R.id.info) {
                new AboutFragment().showFragment(this, "DialogAbout", null);
            } else if (itemId == R.id.open_site) {
                UrlOpener.openUrl(this, 0, getCurrentChannel().provider.url);
            } else if (itemId == R.id.notify_problem) {
                // The problem report subject joins the channel title, the page label with the
                // current page and the app version, separated by commas, and is passed to the
                // confirm dialog.
                String subject = getCurrentChannel().getTitle() + ", " + getString(R.string.page) + " " + this.viewModel.currentPage.getValue() + ", " + ShortcutHelper.getAppVersionLabel(this);
                Bundle reportArgs = new Bundle();
                reportArgs.putString("it.selvitia.tt.subject", subject);
                new ConfirmDialogFragment().showFragment(this, "REPORT_PROBLEM_DIALOG", reportArgs);
            } else if (itemId != R.id.add_home_screen) {
                if (itemId == R.id.app_update) {
                    this.appUpdateHandler.startUpdate();
                } else if (itemId == R.id.debug_show_ads) {
                    this.adManager.debugAds();
                } else if (itemId == R.id.debug_consume) {
                    NoAdsManager billingManager = this.billingViewModel.manager;
                    if (billingManager != null) {
                        // Debug-only path: the stored purchase token is scheduled for consumption
                        // once; the consumingTokens set stops a second request for the same token
                        // while one is pending.
                        String token = (String) ((StringSetting) billingManager.preferences.secondaryValue).value;
                        if (token != null) {
                            PlayBillingManager purchaseConsumer = billingManager.billingManager;
                            HashSet hashSet = (HashSet) purchaseConsumer.consumingTokens;
                            if (hashSet.contains(token)) {
                                if (DebugConfig.debug) {
                                    Log.i("BillingClient.Manager", "Token was already scheduled to be consumed - skipping...");
                                }
                            } else {
                                hashSet.add(token);
                                purchaseConsumer.executeServiceRequest(new MultiTaskRunnable(purchaseConsumer, 17, token));
                            }
                        }
                    }
                } else if (itemId == R.id.debug_ad_inspector) {
                    Application application = getApplication();
                    AdsService adsService = ((TeletextApplication) application).adsService;
                    MobileAds.openAdInspector(adsService.application, new AdInspectorListener());
                } else if (itemId == R.id.debug_show_links) {
                    new BackupManager(this).dataChanged();
                    this.teletextView.setHighlightLinks(true);
                }
            } else {
                // The pinned shortcut always points at subpage 1 of the current page on the
                // current channel.
                ShortcutInfoCompat shortcut = ShortcutHelper.createShortcut(this, null, (ChannelInfo) this.viewModel.channelLive.getValue(), new PageNumber(getCurrentPage().getPage(), 1));
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= Build.VERSION_CODES.O) {
                    ShortcutManagerCompat.requestPinShortcut(this, shortcut, null);
                } else {
                    boolean requestPinShortcutSupported = false;
                    if (sdkInt >= Build.VERSION_CODES.O) {
                        requestPinShortcutSupported = getSystemService(ShortcutManager.class).isRequestPinShortcutSupported();
                    } else if (ContextCompat.checkSelfPermission(this, "com.android.launcher.permission.INSTALL_SHORTCUT") == PackageManager.PERMISSION_GRANTED) {
                        for (ResolveInfo resolveInfo : getPackageManager().queryBroadcastReceivers(new Intent("com.android.launcher.action.INSTALL_SHORTCUT"), 0)) {
                            String permission = resolveInfo.activityInfo.permission;
                            if (TextUtils.isEmpty(permission) || "com.android.launcher.permission.INSTALL_SHORTCUT".equals(permission)) {
                                requestPinShortcutSupported = true;
                                break;
                            }
                        }
                    }
                    if (requestPinShortcutSupported) {
                        Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                        installIntent.putExtras(ShortcutManagerCompat.createShortcutResultIntent(this, shortcut));
                        sendBroadcast(installIntent);
                    }
                }
            }
        } else {
            this.analytics.log(ShortcutHelper.createShareItem(getCurrentChannel(), getCurrentPage()));
            ShareIntentHelper shareIntentHelper = this.shareHelper;
            PageContents contents = this.teletextView.getContents();
            ChannelInfo channel = (ChannelInfo) this.viewModel.channelLive.getValue();
            PageNumber page = (PageNumber) this.viewModel.currentPage.getValue();
            // Error pages, absent pages, empty views and a missing share directory stop the share
            // silently.
            if (contents == null || contents == PageContents.ERROR || contents == PageContents.NOT_PRESENT || shareIntentHelper.store == null) {
                return;
            }
            TeletextActivityMain teletextActivityMain = shareIntentHelper.activity;
            String mimeType;
            byte[] data;
            Bitmap bitmap;
            if (contents instanceof ImagePage) {
                ImagePage imagePage = (ImagePage) contents;
                mimeType = imagePage.mimeType;
                data = imagePage.data;
                if (data == null) {
                    return;
                }
                // A GIF that decodes to a bitmap is shared as a PNG re-encoded from that bitmap;
                // if decoding fails the raw GIF bytes are kept and sent as they are.
                if ("image/gif".equals(mimeType)) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        data = null;
                    }
                } else {
                    bitmap = null;
                }
            } else {
                // Non-image pages are drawn into a bitmap with the app's font handler and shared
                // as PNG; a null render result later ends the share.
                graphics.BitmapResult rendered = contents.render(contents.clip, 20.0f, 30.0f, ((TeletextApplication) teletextActivityMain.getApplicationContext()).fontHandler, new options.BitmapOptions(0, null, null));
                if (rendered != null) {
                    bitmap = rendered.bitmap;
                } else {
                    bitmap = null;
                }
                mimeType = "image/png";
                data = null;
            }
            // By here, data set means raw bytes in their own type; otherwise the bitmap is
            // written, and the type is forced to PNG to match the compression below.
            if (data == null) {
                if (bitmap == null) {
                    return;
                }
                mimeType = "image/png";
            }
            // Name is channel name, page and a second-resolution timestamp joined by hyphens;
            // every dot becomes an underscore so the extension added next is the only dot.
            String fileName = (channel.name + "-" + page + "-" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())).replace('.', '_');
            // Only JPEG, PNG and GIF get an extension; any other type keeps the bare name.
            if ("image/jpeg".equals(mimeType)) {
                fileName = StringHelper.concatTwo(fileName, ".jpg");
            } else if ("image/png".equals(mimeType)) {
                fileName = StringHelper.concatTwo(fileName, ".png");
            } else if ("image/gif".equals(mimeType)) {
                fileName = StringHelper.concatTwo(fileName, ".gif");
            }
            File file = new File((File) shareIntentHelper.store, fileName);
            OutputStream outputStream = null;
            try {
                // Any file with the same name is removed before the new content is written.
                file.delete();
                outputStream = new FileOutputStream(file);
                if (data != null) {
                    outputStream.write(data);
                } else {
                    // PNG is lossless, so the quality value of 90 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                }
            } catch (IOException e) {
                if (DebugConfig.debug) {
                    Log.e("TeletextActivityMain", "Error writing " + file, e);
                }
                CrashReporter.report(e);
                return;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException unused) {
                    }
                }
            }
            try {
                // The authority string has to match the FileProvider declared for the app, or
                // getUriForFile throws and the share is reported instead.
                Uri uri = FileProvider.getUriForFile(teletextActivityMain, "it.selvitia.tt.fileprovider", file);
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setDataAndType(uri, mimeType);
                shareIntent.putExtra("android.intent.extra.STREAM", uri);
                shareIntent.putExtra("android.intent.extra.SUBJECT", channel.displayName() + ", " + teletextActivityMain.getString(R.string.page) + " " + page);
                // The receiving app gets read access to the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                teletextActivityMain.startActivity(Intent.createChooser(shareIntent, teletextActivityMain.getString(R.string.share_chooser)));
            } catch (Exception e) {
                if (DebugConfig.debug) {
                    Log.e("TeletextActivityMain", "Error sharing " + file, e);
                }
                CrashReporter.report(e);
            }
        }
    }

    /**
     * Drawer items arrive here from NavigationDrawerActivity.DrawerItemListener; the drawer is
     * closed and the item runs the same action as the toolbar button with that id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item keeps the base activity's handling; all other ids close the drawer
        // and run the shared action.
        if (item.getItemId() == android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        closeDrawerIfOpen();
        onMenuItemSelected(item.getItemId());
        return true;
    }

    public final ChannelInfo getCurrentChannel() {
        return (ChannelInfo) this.viewModel.channelLive.getValue();
    }

    /**
     * Large screens always use the compact layout. Otherwise layoutPortrait picks it: 1 gives the
     * top navigation layout, 0 gives compact only for no-ads owners, and any other value gives the
     * default one.
     */
    public final int getLayoutResId() {
        if (DisplayUtils.isLargeScreen(this)) {
            return R.layout.main_content_compact;
        }
        int layoutMode = ((Integer) this.settings.layoutPortrait.value).intValue();
        if (layoutMode != 0) {
            if (layoutMode == 1) {
                return R.layout.main_content_nav_top;
            }
        } else {
            NoAdsManager billingManager = NoAdsManager.instance;
            if (billingManager != null && billingManager.hasNoAds()) {
                return R.layout.main_content_compact;
            }
            // A value of 0 without the purchase is rewritten to 2, so later calls go straight to
            // the default layout; for example, 0 becomes 2 and returns main_content_default.
            this.settings.layoutPortrait.setValue(2);
        }
        return R.layout.main_content_default;
    }

    public final PageNumber getCurrentPage() {
        return (PageNumber) this.viewModel.currentPage.getValue();
    }

    public final TextProvider getCopyableContent() {
        // Only the two speech-capable image map channel types offer copyable text; all other
        // channel types return null, which disables share text, translation and speech.
        if (getCurrentChannel().channelType != TeletextChannel.ChannelType.IMAGE_MAP_SPEECH && getCurrentChannel().channelType != TeletextChannel.ChannelType.IMAGE_MAP_SPEECH_TEXT) {
            return null;
        }
        PageContents contents = this.teletextView.getContents();
        if (contents != null && (contents instanceof TextPage)) {
            return (TextProvider) contents;
        }
        // For image pages the map area counts as text only when it has a title.
        PageMap mapArea = this.teletextView.getMapArea();
        if (mapArea != null && mapArea.title != null) {
            return mapArea;
        }
        return null;
    }

    public final void openBookmarks() {
        this.viewModel.exitPending.setValue(Boolean.FALSE);
        // Request code 1 marks a bookmark pick; onActivityResult opens the returned channel and
        // page.
        startActivityForResult(new Intent(this, SelectBookmarkActivity.class), 1);
    }

    public final void openChannelSelector() {
        this.viewModel.exitPending.setValue(Boolean.FALSE);
        Intent intent = new Intent(this, SelectChannelActivity.class);
        // The current channel number is passed so the selector can mark it; the result comes back
        // under request code 0.
        intent.putExtra("it.selvitia.tt.channel_id", getCurrentChannel().channelNumber);
        startActivityForResult(intent, 0);
    }

    public final void goHome() {
        this.viewModel.exitPending.setValue(Boolean.FALSE);
        TeletextViewModel teletextViewModel = this.viewModel;
        teletextViewModel.sourceIndex = -1;
        teletextViewModel.subpageIndex = 0;
        Objects.requireNonNull(this.transitions);
        // Empties the history before loading the channel's default page with direction 0, so back
        // does not return to pages seen before going home.
        do {
        } while (teletextViewModel.goBack() != null);
        loadPage(0, getCurrentChannel().getDefaultPage());
    }

    /**
     * Moves to the next bookmark of this channel, wrapping from the last to the first. For
     * gestures, subpageIndex remembers a page to go back to: a negative value was stored by a
     * forward step and a positive one by a backward step.
     */
    public final void goNextBookmark(GoSource goSource) {
        this.viewModel.exitPending.setValue(Boolean.FALSE);
        if (this.bookmarks.isEmpty()) {
            showToast(R.string.bookmark_none_on_channel);
            return;
        }
        syncBookmarkIndex();
        // Example: on page 150 with no return page, a forward swipe stores -150 and steps to the
        // next bookmark; a backward swipe then sees -150 and reloads page 150.
        if (goSource == GoSource.VIEW) {
            TeletextViewModel teletextViewModel = this.viewModel;
            int returnPage = teletextViewModel.subpageIndex;
            teletextViewModel.subpageIndex = -getCurrentPage().getPage();
            // A positive return page was left by a backward swipe, so this forward swipe goes back
            // to that page instead of stepping the cursor.
            if (returnPage > 0) {
                this.transitions.animateIn(goSource);
                loadPage(0, new PageNumber(returnPage, 1));
                return;
            }
        } else {
            this.viewModel.subpageIndex = 0;
        }
        // The cursor moves first; reaching the list size wraps to 0. From -1, when
        // syncBookmarkIndex finds no match, the step lands on index 0.
        int nextIndex = this.viewModel.sourceIndex + 1;
        this.viewModel.sourceIndex = nextIndex;
        if (nextIndex == this.bookmarks.size()) {
            this.viewModel.sourceIndex = 0;
        }
        this.transitions.animateIn(goSource);
        loadPage(0, new PageNumber(((Bookmark) this.bookmarks.get(this.viewModel.sourceIndex)).page, 1));
    }

    public final void goNextChannel() {
        this.viewModel.exitPending.setValue(Boolean.FALSE);
        // Only channels that own bookmarks are cycled, in the TreeSet's sorted order of
        // ChannelInfo.
        TreeSet channels = new TreeSet(this.bookmarkStore.channels.keySet());
        if (channels.isEmpty()) {
            showToast(R.string.bookmark_channels_none);
            return;
        }
        ChannelInfo currentChannel = (ChannelInfo) this.viewModel.channelLive.getValue();
        Iterator iterator = channels.iterator();
        // Defaults to the first channel, which covers both the current channel being last and it
        // having no bookmarks. Example: with A, B, C and current B, the loop picks C; with current
        // C it keeps A.
        ChannelInfo nextChannel = (ChannelInfo) channels.first();
        boolean passedCurrent = false;
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            ChannelInfo candidate = (ChannelInfo) iterator.next();
            if (passedCurrent) {
                nextChannel = candidate;
                break;
            } else if (candidate.equals(currentChannel)) {
                passedCurrent = true;
            }
        }
        // Identity comparison: when the only bookmarked channel is the current one, the search
        // ends on that same object and a toast is shown instead of switching.
        if (nextChannel == currentChannel) {
            showToast(R.string.bookmark_only_this_channel);
        } else {
            setChannel(nextChannel.channelNumber, null);
        }
    }

    public final void goNextPage(GoSource goSource) {
        this.viewModel.exitPending.setValue(Boolean.FALSE);
        animatePageTransition(goSource, true);
        // Forward page moves pass 29 as the direction to showPage and backward ones pass -29,
        // while direct jumps elsewhere pass 0.
        loadPage(29, getCurrentPage().next());
    }

    public final void goNextSubpage(GoSource goSource) {
        this.viewModel.exitPending.setValue(Boolean.FALSE);
        animatePageTransition(goSource, true);
        PageNumber currentPage = getCurrentPage();
        // Example: page 150 subpage 2 asks for 150 subpage 3; whether that subpage exists is left
        // to the loader.
        loadPage(29, new PageNumber(currentPage.getPage(), currentPage.getSubpage() + 1));
    }

    /**
     * Runs a page change through the interstitial: the PendingNavigation either waits for the ad
     * to close or runs at once when no ad is shown.
     */
    public final void showInterstitialThen(PageNumber pageNumber, GoSource goSource) {
        PendingNavigation pendingPageAction = new PendingNavigation(this, goSource, pageNumber);
        AdMobInterstitial interstitial = this.adManager.interstitial;
        if (interstitial != null) {
            // The page is opened when the interstitial is dismissed, or right away if none is shown
            interstitial.pendingAction = pendingPageAction;
            if (DebugConfig.debug) {
                Log.d("AdMobInterstitial", "interstitialShow");
            }
            AdSettings slot = interstitial.adSettings;
            // With the show limit reached, no ad is shown; another is loaded and the page opens
            // straight away.
            if (slot != null && slot.isAdBlocked()) {
                if (DebugConfig.debug) {
                    Log.d("AdMobInterstitial", "Interstitial not shown because limit is reached");
                }
                interstitial.load();
            } else {
                if (interstitial.interstitialAd != null) {
                    if (DebugConfig.debug) {
                        Log.d("AdMobInterstitial", "Showing interstitial");
                    }
                    InterstitialAd interstitialAd = interstitial.interstitialAd;
                    // The loaded ad is cleared before showing, so each loaded interstitial is
                    // shown at most once and a new one must be loaded.
                    interstitial.interstitialAd = null;
                    interstitialAd.setFullScreenContentCallback(interstitial.contentCallback);
                    Activity activity = interstitial.activity;
                    interstitialAd.show(activity);
                    if (slot != null) {
                        slot.increment();
                    }
                    // The transition is cancelled and the method returns without running the
                    // action, which stays on pendingAction for when the ad closes.
                    activity.overridePendingTransition(0, 0);
                    return;
                }
                interstitial.load();
            }
            // No ad was ready: the page opens now and pendingAction is cleared so a later ad close
            // does not run it a second time.
            pendingPageAction.run();
            interstitial.pendingAction = null;
        } else {
            pendingPageAction.run();
        }
    }

    /**
     * Mirror of goNextBookmark: the cursor steps back and wraps from index 0, or from -1, to the
     * last bookmark. For gestures a negative stored return page sends this step back to that page.
     */
    public final void goPreviousBookmark(GoSource goSource) {
        this.viewModel.exitPending.setValue(Boolean.FALSE);
        if (this.bookmarks.isEmpty()) {
            showToast(R.string.bookmark_none_on_channel);
            return;
        }
        syncBookmarkIndex();
        if (goSource == GoSource.VIEW) {
            TeletextViewModel teletextViewModel = this.viewModel;
            int returnPage = teletextViewModel.subpageIndex;
            // Stores the current page as a positive value, which the next forward swipe treats as
            // its return page.
            teletextViewModel.subpageIndex = getCurrentPage().getPage();
            if (returnPage < 0) {
                this.transitions.animateOut(goSource);
                loadPage(0, new PageNumber(-returnPage, 1));
                return;
            }
        } else {
            this.viewModel.subpageIndex = 0;
        }
        int previousIndex = this.viewModel.sourceIndex - 1;
        this.viewModel.sourceIndex = previousIndex;
        // Example: with three bookmarks and the cursor at 0, the step gives -1, which wraps to
        // index 2.
        if (previousIndex < 0) {
            this.viewModel.sourceIndex = this.bookmarks.size() - 1;
        }
        this.transitions.animateOut(goSource);
        loadPage(0, new PageNumber(((Bookmark) this.bookmarks.get(this.viewModel.sourceIndex)).page, 1));
    }

    public final void goPreviousPage(GoSource goSource) {
        this.viewModel.exitPending.setValue(Boolean.FALSE);
        animatePageTransition(goSource, false);
        loadPage(-29, getCurrentPage().previous());
    }

    public final void goPreviousSubpage(GoSource goSource) {
        this.viewModel.exitPending.setValue(Boolean.FALSE);
        animatePageTransition(goSource, false);
        PageNumber currentPage = getCurrentPage();
        // Subpage 1 steps to the previous page; any later subpage steps down by one, so 150/3
        // becomes 150/2.
        loadPage(-29, currentPage.getSubpage() == 1 ? currentPage.previous() : new PageNumber(currentPage.getPage(), currentPage.getSubpage() - 1));
    }

    public final void handleIntent(Intent intent) {
        int channelToOpen;
        if (intent == null) {
            return;
        }
        if (DebugConfig.debug) {
            Log.d("TeletextActivityMain", "Handling intent: " + intent);
        }
        int channelId = intent.getIntExtra("it.selvitia.tt.channel_id", 0);
        PageNumber pageNumber = null;
        // A page is taken from the intent only with a channel; its defaults are page 100 and
        // subpage 1.
        if (channelId != 0) {
            pageNumber = new PageNumber(intent.getIntExtra("it.selvitia.tt.page", 100), intent.getIntExtra("it.selvitia.tt.subpage", 1));
        }
        if (DebugConfig.debug) {
            Log.i("TeletextActivityMain", "Parameters from intent: channelId=" + channelId + ", page=" + pageNumber);
        }
        // Channel id 0 means the intent names none, so the channel saved in onPause is opened at
        // its loader's current page.
        if (channelId == 0) {
            channelToOpen = ((Integer) ((IntSetting) this.miscSettings.primaryValue).value).intValue();
        } else {
            channelToOpen = channelId;
        }
        setChannel(channelToOpen, pageNumber);
        // Each handled intent allows one more widget refresh at the next onStop.
        this.updateWidgetsOnStop = true;
    }

    public final void setChannel(int channelId, PageNumber pageNumber) {
        TeletextViewModel teletextViewModel = this.viewModel;
        if (DebugConfig.debug) {
            Log.d("TeletextActivityVM", "Set channel: id=" + channelId + ", page=" + pageNumber);
        }
        try {
            Teletext teletext = teletextViewModel.pageLoader;
            // A loader for a different channel is shut down after its page events are logged;
            // keeping the same channel reuses the loader and its state.
            if (teletext != null && teletext.channel.channelNumber != channelId) {
                teletextViewModel.logPageEvents();
                teletextViewModel.pageLoader.shutdown(true);
                teletextViewModel.pageLoader = null;
            }
            // A new loader publishes its channel and clears the current page, so observers never
            // pair the new channel with the old page.
            if (teletextViewModel.pageLoader == null) {
                teletextViewModel.pageLoader = new Teletext(ChannelRegistry.createFetcher(channelId));
                teletextViewModel.channelLive.setValue(teletextViewModel.pageLoader.channel);
                teletextViewModel.currentPage.setValue(null);
            }
            // With no requested page the loader's own current page is used, read under the
            // loader's lock.
            if (pageNumber == null) {
                Teletext loader = teletextViewModel.pageLoader;
                synchronized (loader) {
                    pageNumber = loader.currentPage;
                }
            }
            teletextViewModel.showPage(0, pageNumber);
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.e("TeletextActivityVM", "Unhandled exception in the teletext init", e);
            } else {
                CrashReporter.report(e);
            }
        }
    }

    public final boolean hasChannelSelected() {
        // The txtVideoChannel sentinel stands for no real channel; any other channel value, null
        // included, counts as selected.
        if (this.viewModel.channelLive.getValue() != TxtVideoFetcher.txtVideoChannel) {
            return true;
        }
        return false;
    }

    public final void updatePageLabel() {
        PageNumber pageNumber;
        TeletextMenuController teletextMenuController = this.menuController;
        // The label is left empty for the txtVideoChannel sentinel.
        if (this.viewModel.channelLive.getValue() != TxtVideoFetcher.txtVideoChannel) {
            pageNumber = (PageNumber) this.viewModel.currentPage.getValue();
        } else {
            pageNumber = null;
        }
        TextView textView = teletextMenuController.pageNumberText;
        textView.setBackgroundResource(R.color.tt_colorBackPageLabel);
        // A null page clears the label text while it stays visible; on small screens the text is
        // aligned to the start.
        textView.setText(pageNumber != null ? pageNumber.toString() : null);
        if (!DisplayUtils.isLargeScreen(teletextMenuController.activity)) {
            textView.setGravity(Gravity.START);
        }
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only for view gestures with animations turned on. A snapshot of the current page slides
     * out while the view fades in the new content; forward chooses the direction.
     */
    public void animatePageTransition(GoSource goSource, boolean forward) {
        TransitionAnimations transitionAnimations = this.transitions;
        Objects.requireNonNull(transitionAnimations);
        if (goSource == GoSource.VIEW && ((Boolean) transitionAnimations.settings.swipePageAnimation.value).booleanValue()) {
            TeletextView teletextView = transitionAnimations.teletextView;
            BitmapDrawable renderSnapshot = teletextView.getPageDrawable();
            TeletextAnimationView teletextAnimationView = transitionAnimations.teletextAnimationView;
            teletextAnimationView.setBitmap(renderSnapshot);
            if (forward) {
                Animation animation = transitionAnimations.slideInLeft;
                animation.setAnimationListener(teletextAnimationView);
                teletextAnimationView.startAnimation(animation);
            } else {
                Animation animation = transitionAnimations.slideOutLeft;
                animation.setAnimationListener(teletextAnimationView);
                teletextAnimationView.startAnimation(animation);
            }
            teletextView.cachedBitmap = null;
            teletextView.startAnimation(forward ? transitionAnimations.fadeIn : transitionAnimations.fadeOut);
        }
    }

    public final void loadPage(int direction, PageNumber pageNumber) {
        // The highlight is cleared and the view redrawn at once, before the new page arrives.
        boolean samePage = pageNumber.equals(this.viewModel.currentPage.getValue());
        TeletextView teletextView = this.teletextView;
        TeletextView.clearHighlight(teletextView);
        teletextView.invalidate();
        TeletextScrollView teletextScrollView = this.scrollView;
        // Scrolling back to the top happens only for a different page, so reloading the same page
        // keeps the scroll position.
        if (teletextScrollView != null && !samePage) {
            teletextScrollView.scrollTo(0, 0);
        }
        this.viewModel.showPage(direction, pageNumber);
    }

    /**
     * A scroll view is present only in some layouts; with it, the landscape fit and scale settings
     * drive scrolling, and without it only the portrait stretch limit applies.
     */
    public final void applyScrollSettings() {
        TeletextScrollView teletextScrollView = this.scrollView;
        if (teletextScrollView != null) {
            // Fitting to the screen means a scroll step of 0; otherwise the step comes from
            // scaleModeLandscape.
            int scrollStep = 0;
            if (!((Boolean) this.settings.fitScreenLandscape.value).booleanValue()) {
                scrollStep = ((Integer) this.settings.scaleModeLandscape.value).intValue();
            }
            // adHeight is the ad height plus margin set in onCreate, and stays 0 when no ad was
            // created.
            int headerHeight = this.adManager.adHeight;
            teletextScrollView.scrollStep = scrollStep;
            teletextScrollView.headerHeight = headerHeight;
            teletextScrollView.updateScrollOffset();
            // The landscape stretch limit applies only while fitting to the screen, that is when
            // the step is 0.
            this.teletextView.setLimitStretch(scrollStep == 0 && ((Boolean) this.settings.limitStretchLandscape.value).booleanValue());
            return;
        }
        this.teletextView.setLimitStretch(((Boolean) this.settings.limitStretchPortrait.value).booleanValue());
    }

    /**
     * One Toast is reused so a new message replaces the one shown; a resource id of 0 shows
     * nothing.
     */
    public final void showToast(int resId) {
        if (resId == 0) {
            return;
        }
        this.toast.setText(resId);
        this.toast.show();
    }

    /**
     * Sends the copyable text to one translation app through the text-processing action; the
     * analytics log runs even when there is no text to send.
     */
    public final void openTranslateApp(String packageName) {
        this.analytics.log(ShortcutHelper.createShareItem(getCurrentChannel(), getCurrentPage()));
        TextProvider copyableContent = getCopyableContent();
        if (copyableContent != null) {
            ShareIntentHelper shareIntentHelper = this.textProcessHelper;
            String text = copyableContent.toText();
            // PROCESS_TEXT exists from Android M on, so on older versions this does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // textProcessHelper keeps a map from package name to the activity that handles the
                // text; an app that is not installed has no entry and is skipped.
                ComponentName componentName = (ComponentName) ((HashMap) shareIntentHelper.store).get(packageName);
                if (componentName != null) {
                    try {
                        Intent intent = new Intent().setAction("android.intent.action.PROCESS_TEXT").setType("text/plain");
                        intent.putExtra("android.intent.extra.PROCESS_TEXT", text);
                        // The read-only flag tells the target app not to return changed text.
                        intent.putExtra("android.intent.extra.PROCESS_TEXT_READONLY", true);
                        intent.setComponent(componentName);
                        shareIntentHelper.activity.startActivity(intent);
                    } catch (Exception unused) {
                    }
                }
            }
        }
    }

    /**
     * Puts the bookmark cursor on the current page before a step. An exact page match wins;
     * otherwise a cursor of -1 moves to the channel's default page bookmark, or stays -1 when
     * there is none.
     */
    public final void syncBookmarkIndex() {
        // A cursor past the end, for example after bookmarks were removed, is reset to -1 first.
        if (this.viewModel.sourceIndex >= this.bookmarks.size()) {
            this.viewModel.sourceIndex = -1;
        }
        int matchIndex = -1;
        int index = 0;
        int pageNumber = getCurrentPage().getPage();
        int defaultPage = getCurrentChannel().getDefaultPage().getPage();
        Iterator iterator = this.bookmarks.iterator();
        int defaultIndex = -1;
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            int bookmarkPage = ((Bookmark) iterator.next()).page;
            if (bookmarkPage == pageNumber) {
                matchIndex = index;
                break;
            }
            // Only the first bookmark of the default page is remembered, and only before an exact
            // match stops the loop.
            if (defaultIndex == -1 && bookmarkPage == defaultPage) {
                defaultIndex = index;
            }
            index++;
        }
        if (matchIndex != -1) {
            this.viewModel.sourceIndex = matchIndex;
        } else if (this.viewModel.sourceIndex == -1) {
            this.viewModel.sourceIndex = defaultIndex;
        }
    }

    /**
     * Called from onStart and by bookmarkManager when bookmarks change. Without a current channel
     * the old lists are kept, but the cursor is always reset to -1 and the menu items are
     * refreshed.
     */
    @Override
    public final void loadBookmarks() {
        if (DebugConfig.debug) {
            Log.d("TeletextActivityMain", "Reloading bookmarks");
        }
        ChannelInfo channelInfo = (ChannelInfo) this.viewModel.channelLive.getValue();
        if (channelInfo != null) {
            PageInfo store = this.bookmarkManager.load();
            this.bookmarkStore = store;
            this.bookmarks = store.forChannel(channelInfo);
        }
        this.viewModel.sourceIndex = -1;
        this.menuController.refreshMenuItems();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 0 is the channel selector, 1 the bookmark list, and the speech controller's
        // own code the TTS data check; any other code goes to the base activity.
        if (requestCode != 0) {
            if (requestCode != 1) {
                Speech speechController = this.viewModel.speech;
                if (requestCode != speechController.requestCode) {
                    super.onActivityResult(requestCode, resultCode, intent);
                } else {
                    Context context = speechController.context;
                    // With voice data present the engine is created with the controller as its
                    // init listener, which then speaks the stored request.
                    if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                        speechController.tts = new TextToSpeech(context, speechController);
                    } else {
                        try {
                            Intent installIntent = new Intent();
                            installIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                            context.startActivity(installIntent);
                        } catch (Exception unused) {
                        }
                        // When voice data is missing, the install screen is offered if it can be
                        // started and speech returns to uninitialised with a data error, so a
                        // later request checks again.
                        speechController.setStatus(Speech.SpeechStatus.UNINITIALIZED, Speech.SpeechError.TTS_DATA_NOT_INSTALLED);
                    }
                }
            } else if (resultCode == RESULT_OK) {
                // The bookmark result opens the returned channel at the returned page, defaulting
                // to the current page number, always at subpage 1.
                setChannel(intent.getIntExtra("it.selvitia.tt.channel_id", 0), new PageNumber(intent.getIntExtra("it.selvitia.tt.page", getCurrentPage().getPage()), 1));
            }
        } else if (resultCode == RESULT_OK) {
            // The channel result opens the chosen channel at its loader's current page.
            setChannel(intent.getIntExtra("it.selvitia.tt.channel_id", 0), null);
        }
    }

    /**
     * Builds the screen in order: settings and billing state come first because getLayoutResId
     * reads them, views are linked before the transitions that use them, and the view model exists
     * before any intent is handled.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Startup duration is measured and logged in debug builds only
        long startTime = DebugConfig.debug ? System.nanoTime() : 0L;
        long nanoTime = System.nanoTime();
        if (DebugConfig.debug) {
            Log.d("TeletextActivityMain", "onCreate");
        }
        super.onCreate(savedInstanceState);
        // A single toast is created here for showToast to reuse.
        this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        Application application = getApplication();
        TeletextApplication teletextApplication = (TeletextApplication) application;
        this.settings = teletextApplication.config;
        this.miscSettings = teletextApplication.miscSettings;
        this.remoteSettings = teletextApplication.remoteSettings;
        this.bookmarkManager = teletextApplication.bookmarkManager;
        this.billingViewModel = new ViewModelProvider(this).get(NoAdsViewModel.class);
        setContentView(R.layout.main_activity);
        this.layoutResId = getLayoutResId();
        ViewGroup viewGroup = findViewById(R.id.activity_content);
        // The chosen content layout is inflated into activity_content inside the main layout.
        getLayoutInflater().inflate(this.layoutResId, viewGroup);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        this.drawerLayout = drawerLayout;
        drawerLayout.addDrawerListener(new DrawerListener(this));
        this.drawerItemListener = new DrawerItemListener(findViewById(R.id.nav_view), Gravity.START);
        // Release builds drop the debug submenu, so the debug menu ids cannot be selected there.
        if (!DebugConfig.debug) {
            this.drawerItemListener.navigationView.getMenu().removeItem(R.id.menu_debug);
        }
        this.menuController = new TeletextMenuController(this, this.drawerItemListener.navigationView.getMenu());
        this.navigationButtons = new NavigationButtons(this);
        this.teletextView = findViewById(R.id.teletext_view);
        this.pageLayout = findViewById(R.id.teletext_page);
        this.emptyView = findViewById(R.id.teletext_empty);
        this.progressView = findViewById(R.id.progress);
        TeletextAnimationView animationView = findViewById(R.id.teletext_animation_1);
        TeletextAnimationView secondaryAnimationView = findViewById(R.id.teletext_animation_2);
        this.scrollView = findViewById(R.id.scroll_view);
        FirstDrawTasks firstDrawTasks = new FirstDrawTasks(8);
        TeletextView teletextView = this.teletextView;
        teletextView.activity = this;
        // The teletext view gets its activity and a FirstDrawTasks object; the scroll view, when
        // the layout has one, is given the teletext view it scrolls.
        teletextView.pendingDraws = firstDrawTasks;
        TeletextScrollView teletextScrollView = this.scrollView;
        if (teletextScrollView != null) {
            teletextScrollView.teletextView = teletextView;
        }
        this.transitions = new TransitionAnimations(this, this.settings, teletextView, animationView, secondaryAnimationView);
        findViewById(R.id.button_title).setOnClickListener(new ActivityClickListener(this, 4));
        MenuItem noAdsItem = this.drawerItemListener.navigationView.getMenu().findItem(R.id.no_ads);
        this.billingViewModel.premium.observe(this, new MenuItemObserver(noAdsItem));
        NoAdsManager billingManager = this.billingViewModel.manager;
        // Ads are set up only without the no-ads purchase and when the application has an ads
        // service; otherwise adManager keeps no ad objects and adHeight stays 0.
        if (billingManager == null || !billingManager.hasNoAds()) {
            AdManager adManager = this.adManager;
            AdsService adsService = ((TeletextApplication) getApplication()).adsService;
            if (adsService != null) {
                Resources resources = getResources();
                RemoteSettingsPreferences adSettings = ((TeletextApplication) getApplication()).remoteSettings;
                AdsListener adEventListener = new AdsListener(this);
                // The screen size picks which remote flag decides between a native ad and a
                // standard banner; both share the same click limit and reset time settings.
                if (DisplayUtils.isLargeScreen(this) ? ((Boolean) adSettings.adBannerLandscapeNative.value).booleanValue() : ((Boolean) adSettings.adBannerPortraitNative.value).booleanValue()) {
                    new AdSettings(this, "Native", (Integer) adSettings.adBannerMaxClicks.value, (Integer) adSettings.adBannerResetSeconds.value).listeners.add(adEventListener);
                    int nativeVariant = resources.getInteger(R.integer.ad_native_variant);
                    NativeBanner nativeAdView = new NativeBanner(adsService, this, findViewById(R.id.ad_native_container), this, StringHelper.concatInt(nativeVariant, "Native-"), (String) adSettings.admobAdIdNative.value, new PlaceholderHost(this));
                    adManager.nativeAd = nativeAdView;
                    nativeAdView.listeners.add(adEventListener);
                    // adHeight is the ad height plus its margin in pixels; applyScrollSettings
                    // passes it to the scroll view as header height.
                    adManager.adHeight = ((int) resources.getDimension(R.dimen.ad_native_height)) + ((int) resources.getDimension(R.dimen.ad_native_margin));
                } else {
                    AdSettings adSlot = new AdSettings(this, "Banner", (Integer) adSettings.adBannerMaxClicks.value, (Integer) adSettings.adBannerResetSeconds.value);
                    adSlot.listeners.add(adEventListener);
                    int bannerVariant = resources.getInteger(R.integer.ad_banner_variant);
                    String bannerName = StringHelper.concatInt(bannerVariant, "Banner-");
                    AdMobBanner bannerAdView = new AdMobBanner(adsService, this, findViewById(R.id.ad_banner_container), this, bannerName, (String) adSettings.admobAdIdBanner.value, adSlot, ShortcutHelper.SHORTCUT_ICONS[bannerVariant]);
                    adManager.banner = bannerAdView;
                    bannerAdView.listeners.add(adEventListener);
                    adManager.adHeight = ((int) resources.getDimension(R.dimen.ad_banner_height)) + ((int) resources.getDimension(R.dimen.ad_banner_margin));
                }
                // The interstitial is created only when WidgetProvider.hasWidgets returns true; without it
                // showInterstitialThen opens pages straight away.
                if (WidgetProvider.hasWidgets(this)) {
                    AdSettings interstitialSlot = new AdSettings(this, "Interstitial", (Integer) adSettings.adInterstitialMaxShow.value, (Integer) adSettings.adInterstitialResetSeconds.value);
                    AdMobInterstitial interstitialAdWrapper = new AdMobInterstitial(adsService, this, (String) adSettings.admobAdIdFullscreen.value, interstitialSlot);
                    adManager.interstitial = interstitialAdWrapper;
                    interstitialAdWrapper.listeners.add(adEventListener);
                }
            }
        }
        this.analytics = new Analytics(this);
        this.analytics.setProperty("APP_CHECK", DebugConfig.isTestMode + ":" + getPackageName());
        NoAdsManager billingManager2 = this.billingViewModel.manager;
        // APP_TYPE reads like debug-free-store or paid-store: a debug prefix, the purchase state
        // and the store name from resources.
        this.analytics.setProperty("APP_TYPE", (DebugConfig.debug ? "debug-" : "").concat((billingManager2 != null && billingManager2.hasNoAds()) ? "paid" : "free") + "-" + getString(R.string.tt_store));
        GdprManager gdprManager = GdprManager.instance;
        GdprDataCollector cmpConsent = gdprManager.findCollector("CmpGdpr");
        String consents;
        // GDPR_CONSENT lists the consented collectors as words, each followed by a space, for
        // example "admob analytics " when both have consent or an empty string when neither does.
        if (cmpConsent != null && cmpConsent.hasConsent()) {
            consents = "admob ";
        } else {
            consents = "";
        }
        GdprDataCollector analyticsConsent = gdprManager.findCollector("AnalyticsGdpr");
        if (analyticsConsent != null && analyticsConsent.hasConsent()) {
            consents = consents.concat("analytics ");
        }
        this.analytics.setProperty("GDPR_CONSENT", consents);
        int forcedVersion = ((Integer) this.remoteSettings.forcedVersion.value).intValue();
        Bundle updateArgs = new Bundle();
        updateArgs.putInt("REQUEST_CODE_KEY", 1002);
        updateArgs.putInt("FORCED_VERSION_KEY", forcedVersion);
        // The update handler is retained across recreation and gets request code 1002 and the
        // remotely forced version as arguments.
        this.appUpdateHandler = RetainedInstance.obtain(this, AppUpdateHandler.class, updateArgs);
        this.updateMenuItem = this.drawerItemListener.navigationView.getMenu().findItem(R.id.app_update);
        this.shareHelper = new ShareIntentHelper(this, 1);
        this.textProcessHelper = new ShareIntentHelper(this, 0);
        this.viewModel = new ViewModelProvider(this).get(TeletextViewModel.class);
        // Only a fresh start handles the launch intent; a recreated activity keeps the channel and
        // page held by the view model.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
        // If no intent set a channel, the channel saved in onPause is opened.
        if (this.viewModel.channelLive.getValue() == null) {
            setChannel(((Integer) ((IntSetting) this.miscSettings.primaryValue).value).intValue(), null);
        }
        if (savedInstanceState == null) {
            int versionCode = DebugConfig.getVersionCode(this);
            // Versions are compared in hundreds, so 1203 and 1250 count as the same version while
            // 1299 and 1300 differ. A new version stores itself and shows the about dialog;
            // otherwise the retained rating prompt is set up with its thresholds and dialog
            // resources.
            if (((Integer) ((IntSetting) this.miscSettings.secondaryValue).value).intValue() / 100 != versionCode / 100) {
                ((IntSetting) this.miscSettings.secondaryValue).setValue(versionCode);
                new AboutFragment().showFragment(this, "DialogAbout", null);
            } else {
                Bundle raterArgs = new Bundle();
                raterArgs.putInt("LAUNCHES", 7);
                raterArgs.putInt("DAYS", 3);
                raterArgs.putInt("EVENTS", 0);
                raterArgs.putInt("DAYS_RETRY", 7);
                raterArgs.putInt("MAX_REQUESTS", 5);
                raterArgs.putInt("THEME", R.style.AppTheme_AlertDialog);
                raterArgs.putInt("LAYOUT", R.layout.dialog_rate);
                raterArgs.putInt("OK", R.id.rate_ok);
                raterArgs.putInt("NO", R.id.rate_no);
                raterArgs.putInt("LATER", R.id.rate_later);
                AppRatingViewModel appRater = RetainedInstance.obtain(this, AppRatingViewModel.class, raterArgs);
            }
        }
        // Observers are attached after the channel is set; LiveData passes them the current values
        // once the activity starts.
        this.viewModel.channelLive.observe(this, new TeletextStateObserver(this, 0));
        this.viewModel.currentPage.observe(this, new TeletextStateObserver(this, 1));
        this.viewModel.pageStatus.observe(this, new TeletextStateObserver(this, 2));
        this.viewModel.pageMeta.observe(this, new MapAreaObserver(this));
        this.viewModel.speechStatus.observe(this, new TeletextStateObserver(this, 3));
        this.viewModel.speechError.observe(this, new TeletextStateObserver(this, 4));
        // The back callback is enabled and disabled by the navigationEnabled value through its
        // observer.
        getOnBackPressedDispatcher().addCallback(this, this.backCallback);
        this.viewModel.navigationEnabled.observe(this, new BackCallbackObserver(11, this.backCallback));
        if (DebugConfig.debug) {
            Log.i("TeletextActivityMain", "TxtVideo app successfully created. Number of channels proudly served: " + ChannelRegistry.channelCount);
        }
        long endTime = System.nanoTime();
        long elapsed = endTime - nanoTime;
        if (DebugConfig.debug && endTime >= startTime) {
            Log.d("TeletextActivityMain", "App Startup t[ms]=" + elapsed / 1E06F);
        }
    }

    @Override
    public final void onDestroy() {
        if (DebugConfig.debug) {
            Log.d("TeletextActivityMain", "onDestroy");
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (DebugConfig.debug) {
            Log.d("TeletextActivityMain", "Got keypress " + keyCode + ", " + keyEvent);
        }
        // Menu opens the keypad without a key, digits 1 to 8 open it with the pressed key, and the
        // bookmark key opens the bookmark list; other keys go to the base activity.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            if (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (keyCode == KeyEvent.KEYCODE_BOOKMARK) {
                    openBookmarks();
                    return true;
                }
                // Play/pause, rewind and fast forward act on release in onKeyUp, so a short press
                // and a long press can do different things.
                if (keyCode != KeyEvent.KEYCODE_MEDIA_REWIND && keyCode != KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_1:
                        case KeyEvent.KEYCODE_2:
                        case KeyEvent.KEYCODE_3:
                        case KeyEvent.KEYCODE_4:
                        case KeyEvent.KEYCODE_5:
                        case KeyEvent.KEYCODE_6:
                        case KeyEvent.KEYCODE_7:
                        case KeyEvent.KEYCODE_8:
                            KeypadDialog.show(this, keyEvent);
                            return true;
                        default:
                            return super.onKeyDown(keyCode, keyEvent);
                    }
                }
            }
            // Tracking lets a long press be reported to onKeyLongPress
            keyEvent.startTracking();
        } else {
            // The menu key opens the keypad instead of an options menu.
            KeypadDialog.show(this, null);
        }
        return true;
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent keyEvent) {
        // Long presses: back goes home, play/pause cycles bookmarked channels, rewind and fast
        // forward step through bookmarks; other keys go to the base activity.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            if (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (keyCode != KeyEvent.KEYCODE_MEDIA_REWIND) {
                    if (keyCode != KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                        return super.onKeyLongPress(keyCode, keyEvent);
                    }
                    goNextBookmark(GoSource.BUTTON);
                    return true;
                }
                goPreviousBookmark(GoSource.BUTTON);
                return true;
            }
            goNextChannel();
            return true;
        }
        goHome();
        return true;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // FLAG_CANCELED_LONG_PRESS marks a release after a long press, so the short-press action is
        // skipped when the long-press one has run.
        if ((keyEvent.getFlags() & KeyEvent.FLAG_CANCELED_LONG_PRESS) == 0) {
            // Short presses: play/pause goes to the next subpage, rewind to the previous page and
            // fast forward to the next page.
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                goNextSubpage(GoSource.BUTTON);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                goPreviousPage(GoSource.BUTTON);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                goNextPage(GoSource.BUTTON);
                return true;
            }
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (DebugConfig.debug) {
            Log.i("TeletextActivityMain", "Received intent: " + intent);
        }
        // Intents delivered to the running activity, such as from widgets or shortcuts, switch the
        // channel and page the same way as a launch intent.
        handleIntent(intent);
    }

    @Override
    public final void onPause() {
        if (DebugConfig.debug) {
            Log.d("TeletextActivityMain", "onPause");
        }
        super.onPause();
        ((IntSetting) this.miscSettings.primaryValue).setValue(getCurrentChannel().channelNumber);
        // The channel number stored just above is what handleIntent and onCreate reopen when no
        // channel is given; both settings objects are saved with the false flag.
        this.settings.save(false);
        this.miscSettings.save(false);
    }

    @Override
    public final void onRestart() {
        if (DebugConfig.debug) {
            Log.d("TeletextActivityMain", "onRestart");
        }
        super.onRestart();
        TeletextViewModel teletextViewModel = this.viewModel;
        if (DebugConfig.debug) {
            Log.d("TeletextActivityVM", "onActivityRestart");
        }
        // onStop clears ready, so the first restart after a real stop marks the view model ready
        // again and refreshes the page.
        if (!teletextViewModel.ready) {
            teletextViewModel.ready = true;
            teletextViewModel.refreshPage();
        }
        // The layout choice can change while stopped, for example after buying no-ads or changing
        // the layout setting, and then the activity is recreated to inflate the new layout.
        if (this.layoutResId != getLayoutResId()) {
            recreate();
        }
    }

    @Override
    public final void onResume() {
        if (DebugConfig.debug) {
            Log.d("TeletextActivityMain", "onResume");
        }
        super.onResume();
        ((TeletextApplication) getApplication()).onActivityResumed(this);
    }

    @Override
    public final void onStart() {
        if (DebugConfig.debug) {
            Log.d("TeletextActivityMain", "onStart");
        }
        super.onStart();
        // Registers for bookmark changes only while started and reloads at once, since bookmarks
        // may have changed while the activity was stopped.
        this.bookmarkManager.listeners.add(this);
        loadBookmarks();
        // A pending exit does not survive a stop and start.
        this.viewModel.exitPending.setValue(Boolean.FALSE);
    }

    @Override
    public final void onStop() {
        if (DebugConfig.debug) {
            Log.d("TeletextActivityMain", "onStop");
        }
        super.onStop();
        this.bookmarkManager.listeners.remove(this);
        // A stop caused by rotation or another configuration change keeps loading, speech and
        // monitoring running, because the view model outlives the activity.
        if (!isChangingConfigurations()) {
            TeletextViewModel teletextViewModel = this.viewModel;
            if (DebugConfig.debug) {
                Log.d("TeletextActivityVM", "onActivityLeave");
            }
            // Page events are logged, speech is stopped and the scheduled page refresh is removed
            // before network monitoring is halted.
            teletextViewModel.logPageEvents();
            teletextViewModel.speech.stop();
            PageExpiryTask expiryTask = teletextViewModel.refreshTask;
            expiryTask.handler.removeCallbacks(expiryTask);
            NetworkMonitor networkMonitor = teletextViewModel.networkMonitor;
            if (DebugConfig.debug) {
                Log.d("TeletextActivityVM", "Halting network monitoring");
            }
            if (DebugConfig.debug) {
                Log.d("TeletextActivityVM", "Stopping network monitoring");
            }
            // Monitoring is switched off and its pending checks are removed before the network
            // callback is unregistered; the registered flag prevents unregistering twice.
            networkMonitor.monitoring = false;
            networkMonitor.handler.removeCallbacks(networkMonitor);
            if (networkMonitor.registered) {
                if (DebugConfig.debug) {
                    Log.d("TeletextActivityVM", "Unregistering network callback");
                }
                NetworkCallbackAdapter callback = networkMonitor.networkCallback;
                networkMonitor.connectivityManager.unregisterNetworkCallback(callback);
                networkMonitor.registered = false;
            }
            // The loader is reset with false and ready is cleared, so onRestart knows to refresh
            // the page.
            teletextViewModel.pageLoader.reset(false);
            teletextViewModel.ready = false;
            // The widget refresh happens once per intent-started session and only when
            // WidgetProvider.hasWidgets allows it.
            if (this.updateWidgetsOnStop) {
                this.updateWidgetsOnStop = false;
                if (WidgetProvider.hasWidgets(this)) {
                    WidgetProvider.startUpdateJob(this, null, Boolean.TRUE, Boolean.FALSE);
                }
            }
        }
    }
}
