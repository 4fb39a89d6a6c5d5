package app.gdpr;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.billing.NoAdsManager;

import widget.compat.DebugConfig;

import app.gdpr.GdprDataCollector.GdprType;
import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;

import java.util.ArrayList;
import java.util.HashMap;


/**
 * A manager class centralizing all the {@link GdprDataCollector}. The manager
 * waits for all the {@link GdprDataCollector}s to report before notifying its
 * callback. When ads are removed, the ads collectors are skipped.
 */
public final class GdprManager implements CollectorListener {

    /**
     * Single shared instance; collectors must be assigned before initialize runs.
     */
    public static final GdprManager instance = new GdprManager();
    public GdprDataCollector[] collectors;

    // data collectors pending to initialize -> data collectors ready
    public ArrayList<GdprDataCollector> pendingCollectors;
    public ArrayList<GdprDataCollector> readyCollectors;

    public GdprCallback callback;

    /**
     * The global GDPR preferences.
     */
    public GdprPreferences preferences;

    /**
     * The billing manager, null if not available.
     */
    public NoAdsManager billing;

    /**
     * The map names -> data collectors.
     */
    public final HashMap<String, GdprDataCollector> collectorsByName = new HashMap<>();

    /**
     * Whether the data collectors may notify their data collection listeners
     */
    public boolean canNotifyCollectors = true;

    /**
     * True when the user has no ads: the ads collectors are then skipped.
     */
    public boolean noAds;

    /**
     * The billing listener for this manager
     */
    public final BillingStatusListener billingListener = new BillingStatusListener(this);

    /**
     * Enables or disables the notification to the data collectors. When
     * enabled, the ready collectors notify their listeners at once.
     *
     * @param canNotify true to allow the notification
     */
    public final void setCanNotifyDataCollectors(boolean canNotify) {
        if (DebugConfig.enabled)
            Log.d("GdprManager", "setCanNotifyDataCollectors() called with: canNotifyDataCollectors = [" + canNotify + "]");
        this.canNotifyCollectors = canNotify;
        if (this.canNotifyCollectors) {
            if (readyCollectors != null) {
                for (GdprDataCollector readyCollector : readyCollectors) {
                    readyCollector.notifyCollectors();
                }
            }
        }
    }

    @Override
    public final void onStatusChange(GdprDataCollector collector, int newStatus) {
        if (DebugConfig.enabled)
            Log.d("GdprManager", "onStatusChange: " + collector.name + ", newStatus:" + newStatus);
        if (callback != null)
            this.callback.onStatusUpdated();
    }

    @Override
    public final void onInit(GdprDataCollector collector) {
        if (DebugConfig.enabled)
            Log.d("GdprManager", "onInit: " + collector.name);
        // Only a collector still pending moves to ready, so a repeated init does not add it twice.
        if (pendingCollectors.remove(collector))
            readyCollectors.add(collector);
        updateGdprState();
    }

    /**
     * Updates the NoAds flag, determines the global GDPR/privacy applicability
     * once all the collectors are initialized and notifies the callback.
     */
    public final void updateGdprState() {

        // current NoAds status
        BillingNoAdsStatus noAdsStatus = billing != null ? billing.status : BillingNoAdsStatus.ERROR_UNAVAILABLE;
        // NoAds only ever turns on here; a later non-NoAds status does not clear it.
        noAds |= noAdsStatus.isNoAds;

        /*
         * if all the collectors are initialized, determine the global
         * GDPR/privacy applicability state
         */
        if (pendingCollectors.isEmpty()) {

            // determine the global GDPR/privacy applicability state
            Integer gdprApplies = null;
            Integer privacyApplies = null;
            for (GdprDataCollector collector : readyCollectors) {
                switch (collector.getGdprApplicability()) {
                    case 1:
                        // Any collector reporting 1 wins; 2 is kept only when no collector has
                        // reported 1, and 0 leaves the value unchanged.
                        gdprApplies = 1;
                        break;
                    case 2:
                        if (gdprApplies == null)
                            gdprApplies = 2;
                        break;
                }
                switch (collector.getPrivacyApplicability()) {
                    case 1:
                        privacyApplies = 1;
                        break;
                    case 2:
                        if (privacyApplies == null)
                            privacyApplies = 2;
                        break;
                }
            }
            if (DebugConfig.enabled) {
                Log.d("GdprManager", "Global determined GDPR applicability: " + gdprApplies);
            }
            if (DebugConfig.enabled) {
                Log.d("GdprManager", "Global determined privacy applicability: " + privacyApplies);
            }

            // When no collector gave a definite answer, the stored state is left untouched.
            if (gdprApplies != null || privacyApplies != null) {

                // set the global state in prefs and in collectors
                for (GdprDataCollector collector : readyCollectors) {
                    // Only collectors whose stored values differ are updated, which avoids
                    // needless saves and status callbacks.
                    if ((gdprApplies != null && ((Integer) collector.preferences.gdprApplies.value).intValue() != gdprApplies.intValue()) || (privacyApplies != null && ((Integer) collector.preferences.privacyApplies.value).intValue() != privacyApplies.intValue())) {
                        collector.updateSettings(gdprApplies, null, false, privacyApplies);
                    }
                }
                if (gdprApplies != null) {
                    preferences.gdprApplies.setValue(gdprApplies);
                }
                if (privacyApplies != null) {
                    preferences.privacyApplies.setValue(privacyApplies);
                }
                preferences.save(false);
            }
        }

        // we have no one to notify
        if (callback == null)
            return;

        // determine if all the collectors are initialized
        boolean allInitialized = pendingCollectors.isEmpty();

        /*
         * determine the GDPR/privacy collectors to show, null while some
         * collectors are still initializing
         */
        ArrayList<GdprDataCollector> collectorsToShow = allInitialized ? new ArrayList<>() : null;

        // determine if there are some GDPR forms to show
        boolean expired = mustShowGdpr(collectorsToShow);

        // notifies the callback
        if (DebugConfig.enabled) {
            Log.d("GdprManager", "gdprToShow: " + collectorsToShow + ", mustShow=" + expired + ", isNoads=" + noAds + ", noadsStatus=" + noAdsStatus);
        }
        callback.onGdprReady(collectorsToShow, expired, noAdsStatus);
    }

    /**
     * Returns true if some collector needs a new consent. If gdprToShow is not
     * null, it is filled with the ready collectors for which privacy is relevant.
     */
    public final boolean mustShowGdpr(ArrayList<GdprDataCollector> gdprToShow) {

        boolean expired = false;

        // Collectors are walked in configured order, so the list to show keeps that order.
        for (GdprDataCollector collector : collectors) {

            // collectors pending or skipped because ads are removed
            if (!readyCollectors.contains(collector) || noAds && collector.type == GdprType.ADS) {
                continue;
            }

            // if privacy is relevant, add it to the list
            if (gdprToShow != null && collector.isPrivacyRelevant()) {
                gdprToShow.add(collector);
            }

            // check if we need to reconsent the user
            expired |= collector.isReconsentDue();
        }

        // the pending collectors are checked for reconsent too
        for (GdprDataCollector collector : pendingCollectors) {

            // collectors skipped because ads are removed
            if (noAds && collector.type == GdprType.ADS) {
                continue;
            }

            // Pending collectors can still force a new consent from their stored state, though
            // they are never added to the list.
            expired |= collector.isReconsentDue();
        }
        return expired;
    }

    /**
     * @return The {@link GdprDataCollector} with the given name, or null.
     */
    public final GdprDataCollector findCollector(String name) {
        return collectorsByName.get(name);
    }

    /**
     * Initialize the {@link GdprManager} by connecting the billing manager and
     * then calling {@link GdprDataCollector#start(FragmentActivity)} for each data collector,
     * skipping the ads ones when ads are removed.
     *
     * @param activity the current activity
     */
    public final void initialize(@NonNull FragmentActivity activity) {
        // A second call is ignored once the pending list exists.
        if (pendingCollectors != null) {
            return;
        }

        if (DebugConfig.enabled)
            Log.d("GdprManager", "Starting initialization");

        // billing manager, if available
        this.billing = NoAdsManager.instance;
        if (this.billing != null) {
            this.billing.start();
        }

        pendingCollectors = new ArrayList<>();
        readyCollectors = new ArrayList<>();

        // set the global initial NoAds status
        noAds = (billing != null && billing.hasNoAds());

        // queue the collectors, skipping the ads ones when ads are removed
        for (GdprDataCollector collector : collectors) {
            if (!noAds || collector.type != GdprType.ADS) {
                pendingCollectors.add(collector);
                // The manager listens only to queued collectors, so skipped ads collectors never
                // reach onInit here.
                collector.initListeners.add(this);
            }
        }

        // init billing listener
        if (billing != null) {
            billing.addListener(this.billingListener);
        }

        // start the data collectors on a copy, as starting may remove them from the pending list
        ArrayList<GdprDataCollector> pendingCollectionServices = new ArrayList<>(pendingCollectors);

        for (GdprDataCollector collector : pendingCollectionServices) {
            collector.start(activity);
        }

        // Also covers the case where every collector initialized synchronously or none was queued.
        updateGdprState();
    }
}
