package app.billing;

import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;

import widget.compat.DebugConfig;

/**
 * Observer used by the purchase dialog to get updates on the no ads status. 
 */
public final class StatusObserver implements Observer<BillingNoAdsStatus> {

    /** The purchase dialog owning this observer */
    public final PurchaseDialogFragment owner;

    public StatusObserver(PurchaseDialogFragment owner) {
    	this.owner = owner;
    }

    /**
     * Called with each status value.
     */
    @Override
    public void onChanged(BillingNoAdsStatus status)
    {
        if (DebugConfig.isDebug)
        	{
        		Log.d("PURCHASE_DIALOG", "Got no ads status update: " + status);
        	}
        if (status == BillingNoAdsStatus.STARTED_NO_ADS)
        {
        	owner.runWhenActive(null);
        }

        // Update dialog text
        AlertDialog dialog = owner.dialog;
        // The dialog is null until createDialog stores it. The text goes into the controller field
        // as well, so it is set even when the message view is null.
        if (dialog != null) {
            String text = owner.buildMessage();
            dialog.setMessage(text);
        }
    
    }


}
