/*
 * Handles a click on a GDPR edit screen control by the action code fixed at construction: code 0
 * asks the no-ads manager to start a purchase, and every other code closes the activity.
 */
package app.gdpr;

import android.view.View;

import app.billing.NoAdsManager;

import it.selvitia.tt.ActivityGdprEdit;

/**
 * Click listener of {@link ActivityGdprEdit}: action 0 starts the billing
 * purchase, any other action closes the activity.
 */
public final class GdprEditClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityGdprEdit activity;

    public GdprEditClickListener(ActivityGdprEdit activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                NoAdsManager billing = NoAdsManager.instance;
                // Without a manager instance the click does nothing and the activity stays open.
                if (billing != null) {
                    billing.launchPurchaseFlow(activity);
                }
                return;
            default:
                activity.finish();
                return;
        }
    }
}
