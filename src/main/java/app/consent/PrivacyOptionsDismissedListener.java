/*
 * Reports the end of the privacy options form to a ConsentDismissCallback. It reports success when
 * there is no error or the error code is 1, and failure for any other code; errors are logged in
 * debug builds. Unlike the consent form listener, it leaves the manager's activity, callback and
 * status unchanged and always calls back.
 */
package app.consent;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callbacks.ConsentDismissCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import widget.compat.DebugConfig;

/**
 * Listener per {@link com.google.android.ump.UserMessagingPlatform#showPrivacyOptionsForm(android.app.Activity, ConsentForm.OnConsentFormDismissedListener)}
 */
public final class PrivacyOptionsDismissedListener implements ConsentForm.OnConsentFormDismissedListener
{
    public PrivacyOptionsDismissedListener(@NonNull ConsentManager cmp, @NonNull ConsentDismissCallback callback)
    {
        this.cmp = cmp;
        this.callback = callback;
    }

    @Override
    public final void onConsentFormDismissed(@Nullable FormError formError)
    {
        // Code 1 is logged like any error, but then formError is nulled so the callback still
        // reports success.
        if (formError != null)
        {
            if (DebugConfig.isDebug)
                Log.w(cmp.tag, "Error showing privacy options form: " + formError.getErrorCode() + " " + formError.getMessage());

            // l'errore con codice 1 non viene considerato un errore
            if (formError.getErrorCode() == 1)
                formError = null;
        }

        // notificare il risultato
        callback.onResult(formError == null);
    }


    @NonNull
    public final ConsentManager cmp;

    @NonNull
    public final ConsentDismissCallback callback;
}
