/*
 * Finishes a consent form display for a ConsentManager. With no error it reapplies the consent
 * status (passing true, where the info-update path passes false); with an error it logs in debug
 * builds and reports failure. In both cases it takes the pending activity and callback from the
 * manager and clears them before reporting.
 */
package app.consent;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callbacks.ConsentDismissCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import widget.compat.DebugConfig;

public final class ConsentFormDismissedListener implements ConsentForm.OnConsentFormDismissedListener
{
    public ConsentFormDismissedListener(ConsentManager cmp)
    {
        this.cmp = cmp;
    }

    @Override
    public final void onConsentFormDismissed(@Nullable FormError formError)
    {
        boolean success = true;

        if (formError != null)
        {
            success = false;

            if (DebugConfig.isDebug)
                Log.w(cmp.tag, "Error showing consent form: " + formError.getErrorCode() + " " + formError.getMessage());
        }
        // update dello stato
        else
            cmp.applyConsentStatus(true);

        final Activity activity = cmp.activity;
        final ConsentDismissCallback callback = cmp.callback;

        // Cleared before the callback runs, so the manager keeps no activity or callback once the
        // form has closed, even when the result is dropped.
        cmp.activity = null;
        cmp.callback = null;

        // The result is delivered only if the activity is still alive and a callback was set;
        // otherwise it is silently discarded.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && callback != null)
            callback.onResult(success);
    }


    @NonNull
    public final ConsentManager cmp;
}
