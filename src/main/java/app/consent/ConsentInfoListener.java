/*
 * Handles the result of a consent information update. On success it applies the fetched status,
 * then either finishes initialisation with onInit or, when re-consent is due, loads the form with
 * a GdprTask of type 1, which calls onInit once loading ends. On failure onInit is still called,
 * so initialisation always completes.
 */
package app.consent;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import widget.compat.DebugConfig;

public final class ConsentInfoListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener
{
    public ConsentInfoListener(ConsentManager cmp)
    {
        this.cmp = cmp;
    }

    @Override
    public void onConsentInfoUpdateSuccess()
    {
        if (DebugConfig.isDebug)
            Log.d(cmp.tag, "Consent information received. Status: " + cmp.consentInformation.getConsentStatus() +
                    ", Form available: " + cmp.consentInformation.isConsentFormAvailable());

        // update dello stato
        cmp.applyConsentStatus(false);

        if (!cmp.isReconsentDue())
            cmp.onInit(cmp);
        else
            cmp.loadConsentForm(new GdprTask(cmp, 1));
    }

    @Override
    public void onConsentInfoUpdateFailure(@NonNull FormError formError)
    {
        if (DebugConfig.isDebug)
            Log.w(cmp.tag, "Error requesting consent info update: " + formError.getErrorCode() + " " + formError.getMessage());

        // terminare comunque l'inizializzazione
        cmp.onInit(cmp);
    }

    @NonNull
    public final ConsentManager cmp;
}
