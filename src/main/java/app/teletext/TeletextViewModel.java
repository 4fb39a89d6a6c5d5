package app.teletext;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.teletext.page.CacheEntry;
import app.teletext.page.FetchRequest;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.Teletext;

import widget.compat.DebugConfig;
import app.settings.AppConfig;
import tasks.PageFetchTask;
import analytics.Analytics;

import it.selvitia.tt.TeletextApplication;
import it.selvitia.util.Network;
import it.selvitia.util.Speech;
import it.selvitia.util.preferences.SettingListener;
import it.selvitia.util.preferences.SettingsItem;

import java.util.Objects;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Main page viewmodel.
 */
public class TeletextViewModel extends AndroidViewModel implements SettingListener, Speech.StatusListener {

    public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * History to store previous viewed pages
     */
    public final HistoryList pageHistory = new HistoryList();

    /**
     * Number of items in the history
     */
    public final MutableLiveData historyCount = new MutableLiveData(0);

    public final MutableLiveData exitPending = new MutableLiveData(Boolean.FALSE);

    /**
     * Whether the navigation is enabled, that is if the history holds a page other than the current one,
     * or the exit confirmation setting is on and {@link #exitPending} is false.
     */
    public final TeletextMediatorLiveData navigationEnabled;

    public final MutableLiveData speechStatus;

    public final MutableLiveData speechError;

    public final MutableLiveData channelLive;

    /**
     * The current {@link PageNumber} selected
     */
    public final MutableLiveData currentPage;

    /**
     * The live-data corresponding to {@link Teletext#contents}.
     */
    public final TeletextMediatorLiveData pageStatus;

    /**
     * The live-data corresponding to {@link Teletext#map}.
     */
    public final TeletextMediatorLiveData pageMeta;

    public final PageExpiryTask refreshTask;
    public final NetworkMonitor networkMonitor;
    public final Speech speech;
    public final AppConfig config;
    public final Analytics analytics;

    /**
     * The {@link Teletext} page loader.
     */
    public Teletext pageLoader;

    public boolean ready;
     // Last reported state of the network availability
    public boolean connected;

    // Generation of the page loader after the last showPage() invocation, so that PageMoveTask and
    // PageFetchTask can tell at runtime whether their request is still the current one.
    public int loadGeneration;

    public int sourceIndex;

    public int subpageIndex;

    public long pageShowCount;
    public long pageErrorCount;

    public TeletextViewModel(Application application) {
        super(application);
        navigationEnabled = new TeletextMediatorLiveData();
        speechStatus = new MutableLiveData();
        speechError = new MutableLiveData();
        sourceIndex = -1;
        subpageIndex = 0;
        channelLive = new MutableLiveData();
        currentPage = new MutableLiveData();
        pageStatus = new TeletextMediatorLiveData(this, 0);
        pageMeta = new TeletextMediatorLiveData(this, 1);
        TeletextApplication app = (TeletextApplication)application;
        config = app.config;
        analytics = new Analytics(app);

        config.listeners.add(this);

        navigationEnabled.addSource(historyCount, new RefreshObserver(this, 0));
        navigationEnabled.addSource(currentPage, new RefreshObserver(this, 1));
        navigationEnabled.addSource(exitPending, new RefreshObserver(this, 2));
        updateNavigation();

        speech = new Speech(application, this);
        refreshTask = new PageExpiryTask(this);
        networkMonitor = new NetworkMonitor(this);
        ready = true;
    }

    public final void showPage(int direction, PageNumber page) {
        if (DebugConfig.enabled)
            Log.d("TeletextActivityVM", "Set page=" + page + ", moveDirection=" + direction);

        // Speech is stopped only when the page changes, so refreshing the same page keeps reading
        // it.
        if (!page.equals(currentPage.getValue()))
            speech.stop();

        // Cancel a previously scheduled auto-refresh
        refreshTask.handler.removeCallbacks(refreshTask);

        // Stop the network monitoring and a previously scheduled auto-retry
        if (DebugConfig.enabled)
            Log.d("TeletextActivityVM", "Stopping network monitoring");
        // Monitoring and any pending retry are stopped before the connection check; in the
        // not-connected branch below, publishing ERROR starts monitoring again
        // (TeletextMediatorLiveData).
        networkMonitor.monitoring = false;
        networkMonitor.handler.removeCallbacks(networkMonitor);

        // Without a network the requested page becomes current and both content and map are set to
        // ERROR, so observers see a definite failure instead of a pending state.
        if (!(connected = networkMonitor.isNetworkAvailable())) {
            // Not connected
            currentPage.setValue(page);
            pageStatus.setValue(PageContents.ERROR);
            pageMeta.setValue(PageMap.ERROR);
            return;
        }

        // Connected: choose the prefetch mode from the setting and the kind of network
        int prefetchSetting = (Integer) config.prefetching.value;
        ConnectivityManager connectivity = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network.NetworkAllowedUsage usage;
        if (!connectivity.isActiveNetworkMetered()) {
            usage = Network.NetworkAllowedUsage.FREE;
        }
        else {
            int restrictStatus;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                restrictStatus = connectivity.getRestrictBackgroundStatus();
            else
                restrictStatus = ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED;
            // Data saver off or this app allowed past it counts as METERED; on and any other value
            // fall to RESTRICTED. Before API 24 there is no data saver, so it is taken as off.
            usage = restrictStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED
                    || restrictStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED
                    ? Network.NetworkAllowedUsage.METERED : Network.NetworkAllowedUsage.RESTRICTED;
        }
        // FREE prefetches fully unless the setting is 0; METERED gives FULL only for setting 3 and
        // ONLY_NEXT for setting 1; RESTRICTED disables prefetch.
        Teletext.PrefetchMode mode;
        if (usage != Network.NetworkAllowedUsage.FREE) {
            if (usage != Network.NetworkAllowedUsage.METERED)
                mode = Teletext.PrefetchMode.DISABLED;
            else if (prefetchSetting == 3)
                mode = Teletext.PrefetchMode.FULL;
            else if (prefetchSetting == 1)
                mode = Teletext.PrefetchMode.ONLY_NEXT;
            else
                mode = Teletext.PrefetchMode.DISABLED;
        }
        else if (prefetchSetting == 0)
            mode = Teletext.PrefetchMode.DISABLED;
        else
            mode = Teletext.PrefetchMode.FULL;

        // The setting is in seconds and becomes an absolute cutoff in milliseconds, e.g. 60 means
        // entries older than now minus 60000 ms are expired; 0 keeps the cache unexpired.
        long expire = ((Integer) config.pageExpiration.value).intValue();
        if (expire != 0)
            expire = new Date().getTime() - expire * 1000L;

        if (DebugConfig.enabled)
            Log.v("TeletextActivityVM", "Page expiration time: " +
                    TIMESTAMP_FORMAT.format(new Date(expire)) + " (" + expire + ")");

        PageContents contents;
        // Each pass targets one page; it repeats only while the page is known NOT_PRESENT and
        // steps remain in direction.
        for (;;) {
            // Set the current Teletext background thread task and reset the content map (if available)
            // also flushing any old events in the event
            currentPage.setValue(page);
            Teletext loader = pageLoader;
            int generation;
            // All loader state is swapped under its lock so that a fetch thread never sees a new
            // page with old callbacks, queues or prefetch mode.
            synchronized (loader) {
                if (DebugConfig.enabled)
                    Log.i("Teletext", "Setting the current page to " + page + ", prefetch: " + mode);
                loader.currentPage = page;
                // Dropping callbacks and clearing both queues discards events and fetches left
                // over from the previous page.
                loader.pendingPage = null;
                loader.pendingMap = null;
                loader.firstWorker.clearQueue();
                loader.secondWorker.clearQueue();
                // Expiry runs before the cache lookup so stale entries count as missing and get
                // fetched again.
                if (expire != 0)
                    loader.cache.expire(expire);
                loader.prefetch = mode;
                PageNumber current = loader.currentPage;
                CacheEntry entry = loader.cache.touch(current.getPage());
                loader.currentContent = entry == null ? null : entry.contents.get(current.getSubpage());
                current = loader.currentPage;
                entry = loader.cache.touch(current.getPage());
                loader.currentMap = entry == null ? null : entry.maps.get(current.getSubpage());
                PageContents cachedContents = loader.currentContent;
                // A page known to be absent has no map either, so the map is marked NOT_PRESENT
                // rather than fetched.
                if (cachedContents == PageContents.NOT_PRESENT)
                    loader.currentMap = PageMap.NOT_PRESENT;
                PageMap cachedMap = loader.currentMap;
                // Bit 1 marks missing contents and bit 4 a missing map; both requests carry the
                // combined mask.
                int missing = (cachedContents == null ? 1 : 0) | (cachedMap == null ? 4 : 0);
                // Queue a fetch for what is not cached, publish what is
                if (cachedContents == null)
                    loader.firstWorker.enqueue(new FetchRequest(page, missing, 1, cachedContents, cachedMap));
                else
                    loader.prefetchNeighbours();
                PageMap storedMap = loader.currentMap;
                if (storedMap == null)
                    loader.secondWorker.enqueue(new FetchRequest(page, missing, 4, loader.currentContent, storedMap));
                else
                    loader.prefetchLinks(storedMap);
                // Bumping the generation inside the lock makes every earlier PageMoveTask or
                // PageFetchTask see a mismatch and do nothing.
                generation = ++loader.generation;
            }
            loadGeneration = generation;

            // Retrieve the content from cache or return NOT_PRESENT; null means it is still being fetched
            contents = pageLoader.getContent();
            // Null means the fetch is still running; only a cached NOT_PRESENT can be skipped here
            // without waiting.
            if (contents != PageContents.NOT_PRESENT)
                break;

            // Resolving the page failed, skip to the previous or next one according to the last directional key
            if (direction > 0) {
                direction--;
                page = page.next();
                continue;
            }
            // A zero direction ends the search and NOT_PRESENT is shown; a negative one steps back
            // with previous().
            if (direction >= 0)
                break;
            direction++;
            page = page.previous();
        }

        pageStatus.setValue(contents);
        // When the content is still pending, PageMoveTask continues the skip with the remaining
        // direction once it arrives.
        pageLoader.whenPageReady(contents == null ? new PageMoveTask(this, loadGeneration, direction) : null);

        // Set the page meta info
        PageMap map = pageLoader.getMap();
        pageMeta.setValue(map);
        // The map task is registered only when no map was ready, tagged with the same generation.
        pageLoader.whenMapReady(map == null ? new PageFetchTask(this, loadGeneration) : null);
    }

    public final PageNumber goBack() {
        // An empty history yields null and only the count is republished.
        ArrayList items = pageHistory.items;
        int size = items.size();
        PageNumber page;
        if (size == 0)
            page = null;
        else
            page = (PageNumber) items.remove(size - 1);
        historyCount.setValue(pageHistory.items.size());
        if (page != null) {
            int number = page.getPage();
            // The popped page is unlocked in the cache unless it is the default page of the
            // channel, which stays locked.
            if (number != pageLoader.channel.getDefaultPage().getPage()) {
                synchronized (pageLoader) {
                    pageLoader.cache.unlock(number);
                }
            }
        }
        return page;
    }

    public final void refreshPage() {
        if ((connected = networkMonitor.isNetworkAvailable())) {
            Speech.SpeechStatus status = speech.status;
            // A refresh would stop speech, so it is not done while speech is starting up or
            // speaking.
            if (status != Speech.SpeechStatus.INITIALIZING && status != Speech.SpeechStatus.SPEAKING) {
                PageNumber page = (PageNumber) currentPage.getValue();
                Objects.requireNonNull(page);
                showPage(0, page);
                return;
            }
        }
        // Postpone the refresh, keeping the current status or showing an error
        if (DebugConfig.enabled)
            Log.d("TeletextActivityVM", "Can't refresh the page right now, postponing");
        // When postponed, the shown status is republished; an empty status becomes ERROR so
        // observers are not left waiting.
        PageContents contents = (PageContents) pageStatus.getValue();
        if (contents == null)
            contents = PageContents.ERROR;
        pageStatus.setValue(contents);
    }

    public final void logPageEvents() {
        Bundle bundle;
        // Each count is sent at most once and reset to 0, so 0 means nothing to report; an event is
        // skipped when no Firebase instance exists.
        if (pageShowCount != 0) {
            String channel = pageLoader.channel.displayName();
            bundle = new Bundle();
            bundle.putString("CHANNEL", channel);
            bundle.putLong(FirebaseAnalytics.Param.VALUE, pageShowCount);
            if (DebugConfig.enabled)
                Log.d("Analytics", "Logging event=PAGE_SHOW, params=" + bundle);
            FirebaseAnalytics firebase = analytics.firebaseAnalytics;
            if (firebase != null)
                firebase.logEvent("PAGE_SHOW", bundle);
            pageShowCount = 0;
        }
        if (pageErrorCount != 0) {
            String channel = pageLoader.channel.displayName();
            bundle = new Bundle();
            bundle.putString("CHANNEL", channel);
            bundle.putLong(FirebaseAnalytics.Param.VALUE, pageErrorCount);
            if (DebugConfig.enabled)
                Log.d("Analytics", "Logging event=PAGE_ERROR, params=" + bundle);
            FirebaseAnalytics firebase = analytics.firebaseAnalytics;
            if (firebase != null)
                firebase.logEvent("PAGE_ERROR", bundle);
            pageErrorCount = 0;
        }
    }

    @Override
    public final void onCleared() {
        if (DebugConfig.enabled)
            Log.i("Speech", "Executing shutdown");
        // The status is set to SHUTDOWN before the engine is released, and the field is nulled so
        // a second call does nothing.
        speech.status = Speech.SpeechStatus.SHUTDOWN;
        TextToSpeech textToSpeech = speech.tts;
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            speech.tts = null;
        }
        config.listeners.remove(this);
        pageLoader.shutdown(false);
    }

    public final void updateNavigation() {
        // Don't count the last item if it's the current page
        ArrayList items = pageHistory.items;
        int size = items.size();
        PageNumber last = size == 0 ? null : (PageNumber) items.get(size - 1);
        // A last history entry equal to the current page would lead nowhere, so it is not counted;
        // e.g. count 1 with the current page on top gives 0.
        int n = ((Integer) historyCount.getValue()).intValue() - (last != null && last.equals(currentPage.getValue()) ? 1 : 0);
        navigationEnabled.setValue(n != 0
                || (((Boolean) config.exitConfirmation.value).booleanValue() && !((Boolean) exitPending.getValue()).booleanValue()));
    }

    @Override
    public final void settingChange(SettingsItem pref) {
        if (DebugConfig.enabled)
            Log.d("TeletextActivityVM", "Changed setting: " + pref);

        // Only the exit confirmation affects navigation, so other settings are just logged.
        if (pref == config.exitConfirmation)
            updateNavigation();
    }


}
