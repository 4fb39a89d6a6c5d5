package app.gdpr;

import android.os.Handler;
import android.os.Looper;

import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;

import listeners.BillingListener;

import app.dispatch.MultiTaskRunnable;

/**
 * Billing status listener. It forwards the new status to the manager on the
 * main thread.
 */
public final class BillingStatusListener implements BillingListener {

    public final GdprManager manager;

    public BillingStatusListener(GdprManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onNoAdsStatusChanged(BillingNoAdsStatus newStatus) {
        // Billing may report from any thread, so the status is posted to the main looper for the
        // manager.
        new Handler(Looper.getMainLooper()).post(new MultiTaskRunnable(manager, 16, newStatus));
    }
}
