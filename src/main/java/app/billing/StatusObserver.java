package app.billing;

import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;

import widget.compat.DebugConfig;

/**
 * Observer used by the purchase dialog to get updates on the no ads status. 
 */
public final class StatusObserver implements Observer<Object> {

    /** The purchase dialog owning this observer */
    public final Object owner;

    public StatusObserver(Object owner) {
    	this.owner = owner;
    }

    /**
     * Called with each status value. The owner must be a PurchaseDialogFragment.
     */
    @Override
    public void onChanged(Object statusx)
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
        AlertDialog subAlertDialog = owner.dialog;
        // The dialog is null until createDialog stores it. The text goes into the controller field
        // as well, so it is set even when the message view is null.
        if (subAlertDialog != null) {
            String text = owner.buildMessage();
            subAlertDialog.setMessage(text);
        }
    
    }


}
