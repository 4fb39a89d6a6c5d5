/*
 * Receives the outcome of a consent form load for a ConsentManager. On success or failure it
 * clears loadingForm and then runs the supplied Runnable, so whatever the caller chained after
 * loading proceeds either way. Only on success is consentForm replaced; on failure it keeps its
 * previous value, possibly null.
 */
package app.consent;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import widget.compat.DebugConfig;

/**
 * Listener di caricamento del form di consenso; al termine esegue il Runnable indicato
 */
public final class ConsentFormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener, UserMessagingPlatform.OnConsentFormLoadFailureListener
{
    public ConsentFormLoadListener(@NonNull ConsentManager cmp, @NonNull Runnable onComplete)
    {
        this.cmp = cmp;
        this.onComplete = onComplete;
    }

    @Override
    public void onConsentFormLoadSuccess(@NonNull ConsentForm consentForm)
    {
        if (DebugConfig.isDebug)
            Log.d(cmp.tag, "Consent form received");

        cmp.loadingForm = false;
        cmp.consentForm = consentForm;

        // Runs after consentForm is set, so a Runnable that shows the form finds it already
        // loaded.
        onComplete.run();
    }

    @Override
    public void onConsentFormLoadFailure(@NonNull FormError formError)
    {
        if (DebugConfig.isDebug)
            Log.i(cmp.tag, "Error requesting consent form: " + formError.getErrorCode() + " " + formError.getMessage());

        cmp.loadingForm = false;

        onComplete.run();
    }


    @NonNull
    public final ConsentManager cmp;

    @NonNull
    public final Runnable onComplete;
}
