package app.billing;

import android.util.Log;
import android.widget.TextView;

import androidx.lifecycle.D_2;

import app.teletext.FontHandler;

import di.component.ComponentFactory;

import dialogs.AppAlertDialog;
import dialogs.DialogController;

import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;

import widget.compat.DebugConfig;

/**
 * Observer used by the purchase dialog to get updates on the no ads status. 
 */
public final class StatusObserver implements D_2, ComponentFactory {

    /** The purchase dialog owning this observer */
    public final Object owner;

    public StatusObserver(Object owner) {
    	this.owner = owner;
    }

    /**
     * Called with each status value. The owner must be a PurchaseDialogFragment.
     */
    @Override
    public void c(Object statusx)
    {
    	BillingNoAdsStatus status = (BillingNoAdsStatus) statusx;
    	PurchaseDialogFragment owner = (PurchaseDialogFragment) this.owner;
        if (DebugConfig.isDebug)
        	{
        		Log.d("PURCHASE_DIALOG", "Got no ads status update: " + status);
        	}
        if (status == BillingNoAdsStatus.STARTED_NO_ADS)
        {
        	owner.runWhenActive(null);
        }

        // Update dialog text
        AppAlertDialog subAlertDialog = owner.dialog;
        // The dialog is null until createDialog stores it. The text goes into the controller field
        // as well, so it is set even when the message view is null.
        if (subAlertDialog != null) {
            String text = owner.buildMessage();
            DialogController mAlert = subAlertDialog.controller;
            mAlert.message = text;
            TextView mMessageView = mAlert.messageView;
            if (mMessageView != null) {
            	mMessageView.setText(text);
            }
        }
    
    }

    /**
     * Returns the owning dialog fragment unchanged.
     */
    @Override
    public Object create(FontHandler fontHandler) {
        return this.owner;
    }


}
