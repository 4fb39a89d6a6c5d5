package app.ui2;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.measurement.internal.zzgk;
import com.google.android.gms.measurement.internal.zzgo;
import com.google.android.gms.measurement.internal.zzic;
import com.google.android.gms.measurement.internal.zzou;

import app.actions.ActionTarget;
import app.billing.BillingManager;
import widget.compat.DebugConfig;
import app.hooks.CallbackHook;
import app.noads.NoAdsManager;
import app.runners.EventRunnable;
import app.tasks.TaskListener;
import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The single target field holds a different object depending on which role this instance plays,
 * and each method casts it to the type that role expects. Calling a method meant for another role
 * throws ClassCastException.
 */
public final class BillingAnalyticsListener implements ActionCallback, BillingClientStateListener, CallbackHook, zzgk, TaskListener {
    public final Object target;

    public BillingAnalyticsListener(Object target) {
        this.target = target;
    
    }

    @Override // ActionCallback
    public void onAction() {
        ((ActionTarget) this.target).performAction();
    }

    /**
     * Access-ordered map (the third argument is true) with initial capacity 0 and load factor
     * 0.75, so iteration runs from least to most recently accessed.
     */
    public BillingAnalyticsListener() {
        target = new LinkedHashMap(0, 0.75f, true);
    }

    public void syncOnTarget() {
        // Only acquires and releases the target's monitor.
        synchronized ((okhttp3.h) this.target) {
        }
    }

    @Override // com.google.android.gms.measurement.internal.zzgk
    public void c(String appId, String eventName, Bundle bundle) {
        // Null or empty appId: the event is logged through the logger and never posted. If l is
        // null, the event is dropped with no log at all.
        if (TextUtils.isEmpty(appId)) {
            zzic service = ((zzou) this.target).l;
            if (service != null) {
                zzgo logger = service.i;
                zzic.e(logger);
                logger.f.b(eventName, "AppId not known when logging event");
                return;
            }
            return;
        }
        ((zzou) this.target).D1().o(new EventRunnable(this, appId, eventName, bundle, 7));
    }

    /**
     * Returns false whenever b is non-empty; otherwise the result depends only on the logger
     * check.
     */
    public boolean shouldLogMissingAppId() {
        zzic service = (zzic) this.target;
        if (!TextUtils.isEmpty(service.b)) {
            return false;
        }
        zzgo logger = service.i;
        zzic.e(logger);
        return logger.n(3);
    }

    @Override // BillingClientStateListener
    public void onBillingServiceDisconnected() {
        if (DebugConfig.isDebug) {
            Log.d("BillingClient.Manager", "Billing service disconnected.");
        }
        // The manager is marked disconnected before the NoAds state is touched.
        BillingManager billingManager = (BillingManager) this.target;
        billingManager.connected = false;
        NoAdsManager noAdsManager = (NoAdsManager) billingManager.noAdsManager;
        // The flag is written under the NoAdsManager monitor, the same lock onBillingSetupFinished
        // uses.
        synchronized (noAdsManager) {
            if (DebugConfig.isDebug) {
                Log.i("BillingClient.NoAds", "Billing service disconnected");
            }
            noAdsManager.connectionClosed = false;
        }
    }

    @Override // BillingClientStateListener
    public void onBillingSetupFinished(BillingResult result) {
        if (DebugConfig.isDebug) {
            Log.d("BillingClient.Manager", "Setup finished. Result: " + result);
        }
        BillingManager billingManager = (BillingManager) this.target;
        // With no client, the method returns before any state changes, so connected and the
        // pending actions keep their old values.
        if (billingManager.billingClient == null) {
            return;
        }
        NoAdsManager noAdsManager = (NoAdsManager) billingManager.noAdsManager;
        int responseCode = result.a;
        synchronized (noAdsManager) {
            if (DebugConfig.isDebug) {
                Log.i("BillingClient.NoAds", "Billing service connection result: " + responseCode);
            }
            // Response code 0 is the Play Billing OK code.
            noAdsManager.connectionClosed = responseCode == 0;
            // Only a failure seen while STARTING moves the status to ERROR_UNAVAILABLE; other
            // states keep their value.
            if (noAdsManager.status == BillingNoAdsStatus.STARTING && responseCode != 0) {
                noAdsManager.setStatus(BillingNoAdsStatus.ERROR_UNAVAILABLE);
            }
        }
        int setupResult = result.a;
        // On failure, the queued actions are discarded without running.
        if (setupResult != 0) {
            billingManager.connected = false;
            billingManager.pendingActions = null;
            return;
        }
        // Set before the queue runs, so queued actions already see the connection as up.
        billingManager.connected = true;
        // Runs the actions queued while the connection was being set up.
        ArrayList pendingActions = (ArrayList) billingManager.pendingActions;
        if (pendingActions != null) {
            Iterator it = pendingActions.iterator();
            while (it.hasNext()) {
                ((Runnable) it.next()).run();
            }
        }
        // Cleared even when the list was null, so each queued action runs at most once.
        billingManager.pendingActions = null;
    }
}
