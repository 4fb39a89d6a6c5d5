/*
 * Reacts to Play Billing connection changes by updating a PlayBillingManager and its no-ads
 * manager. A disconnect marks the manager as not connected. A finished setup records the result
 * and, on failure, moves a still-starting no-ads status to unavailable. It then either runs or
 * drops the actions queued while connecting. Fields of the no-ads manager are changed only while
 * holding its lock.
 */
package app.ui2;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import app.billing.PlayBillingManager;
import widget.compat.DebugConfig;
import app.billing.NoAdsManager;
import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;

import java.util.ArrayList;
import java.util.Iterator;

public final class BillingConnectionListener implements BillingClientStateListener {
    /**
     * Must be a PlayBillingManager; both callbacks cast it and would throw ClassCastException
     * otherwise.
     */
    public final Object target;

    public BillingConnectionListener(Object target) {
        this.target = target;
    
    }

    @Override // BillingClientStateListener
    public void onBillingServiceDisconnected() {
        if (DebugConfig.isDebug) {
            Log.d("BillingClient.Manager", "Billing service disconnected.");
        }
        PlayBillingManager billingManager = (PlayBillingManager) this.target;
        billingManager.connected = false;
        NoAdsManager noAdsManager = (NoAdsManager) billingManager.noAdsManager;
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
        PlayBillingManager billingManager = (PlayBillingManager) this.target;
        // Without a client nothing is updated, so the no-ads manager and the queued actions are
        // left as they were.
        if (billingManager.client == null) {
            return;
        }
        NoAdsManager noAdsManager = (NoAdsManager) billingManager.noAdsManager;
        int responseCode = result.getResponseCode();
        synchronized (noAdsManager) {
            if (DebugConfig.isDebug) {
                Log.i("BillingClient.NoAds", "Billing service connection result: " + responseCode);
            }
            // The flag becomes true only for response code 0; any other code counts as failure
            // here and below.
            noAdsManager.connectionClosed = responseCode == 0;
            if (noAdsManager.status == BillingNoAdsStatus.STARTING && responseCode != 0) {
                noAdsManager.setStatus(BillingNoAdsStatus.ERROR_UNAVAILABLE);
            }
        }
        int setupResult = result.getResponseCode();
        // On failure the queued actions are discarded, so none of them run for this setup attempt.
        if (setupResult != 0) {
            billingManager.connected = false;
            billingManager.pendingActions = null;
            return;
        }
        billingManager.connected = true;
        // Runs the actions queued while the connection was being set up.
        ArrayList pendingActions = (ArrayList) billingManager.pendingActions;
        if (pendingActions != null) {
            Iterator it = pendingActions.iterator();
            while (it.hasNext()) {
                ((Runnable) it.next()).run();
            }
        }
        billingManager.pendingActions = null;
    }
}
