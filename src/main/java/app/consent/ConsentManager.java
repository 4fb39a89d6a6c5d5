/*
 * Connects the app to Google's User Messaging Platform consent SDK and turns its results into the
 * app's own settings. start() must run first, because it assigns consentInformation, which the
 * other methods read, and it asks the SDK for fresh consent info through ConsentInfoListener
 * instances. loadConsentForm() loads a form into the consentForm field, and showConsentForm()
 * shows it on the stored activity and reports through the stored callback. applyConsentStatus()
 * maps the SDK's consent and privacy-options statuses to integer codes and passes them to
 * updateSettings.
 */
package app.consent;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import it.selvitia.tt.TeletextApplication;
import callbacks.ConsentDismissCallback;
import widget.compat.DebugConfig;

public final class ConsentManager extends GdprCmp {

    public FragmentActivity activity;
    public ConsentDismissCallback callback;
    public ConsentInformation consentInformation;
    public ConsentForm consentForm;
    /**
     * Set just before the SDK load starts; while it is true, loadConsentForm does nothing.
     */
    public boolean loadingForm;

    public ConsentManager(final TeletextApplication application, final String label, final int maxReconsentDays) {
        super(application, label, maxReconsentDays);
    }

    @Override
    public void start(final FragmentActivity activity) {
        final ConsentRequestParameters params =
                new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity.getApplicationContext());

        if (DebugConfig.isDebug) {
            Log.d(tag, "Consent information status: " + consentInformation.getConsentStatus());
        }

        // Two separate ConsentInfoListener instances serve as the success and the failure
        // listener.
        consentInformation.requestConsentInfoUpdate(activity, params, new ConsentInfoListener(this), new ConsentInfoListener(this));
    }

    public void loadConsentForm(final Runnable runnable) {
        // If a load is pending or a form is already held, the call returns without running the
        // runnable.
        if (!loadingForm && consentForm == null) {
            if (DebugConfig.isDebug) Log.d(tag, "Requesting consent form");

            // When no form is available, the runnable still runs at once so the caller is not left
            // waiting.
            if (!consentInformation.isConsentFormAvailable()) {
                if (DebugConfig.isDebug) Log.w(tag, "Aborted as no consent form available");
                runnable.run();
                return;
            }

            loadingForm = true;

            UserMessagingPlatform.loadConsentForm(application,
                    new ConsentFormLoadListener(this, runnable),
                    new ConsentFormLoadListener(this, runnable)
            );
        }
    }

    public void showConsentForm() {
        // Returns silently without a live activity or a callback, so the callback is not invoked
        // in that case.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || callback == null) return;

        final ConsentForm form = consentForm;
        // Activity and callback are cleared before the callback runs, so the result is delivered
        // once and a re-entrant call stops at the guard above.
        if (form == null) {
            final ConsentDismissCallback dismissCallback = callback;
            activity = null;
            callback = null;
            dismissCallback.onResult(false);
            return;
        }

        // Each loaded form is shown at most once; another must be loaded before the next show.
        consentForm = null;
        form.show(activity, new ConsentFormDismissedListener(this));
    }

    public void applyConsentStatus(final boolean updateDate) {
        if (DebugConfig.isDebug) {
            Log.d(tag, "Updating with consent status = " + consentInformation.getConsentStatus());
            final Integer applies = (Integer) tcfPreferences.gdprApplies.value;
            Log.d(tag, "TCF data: gdprApplies=" + (applies == null ? null : Boolean.valueOf(applies.intValue() != 0)) + ", canShowAds=" + tcfPreferences.hasBasicConsent() + ", canShowPersonalizedAds=" + tcfPreferences.hasAdsConsent());
            Log.d(tag, "Is privacy options required = " + consentInformation.getPrivacyOptionsRequirementStatus());
            Log.d(tag, "Can request ads = " + consentInformation.canRequestAds());
        }

        final Integer ads;

        // GDPR applicability: 0 unknown, 1 applies (consent required or obtained), 2 not required
        final int gdprApplies;
        // For example, OBTAINED with only basic TCF consent gives gdprApplies=1 and ads=2.
        // REQUIRED leaves ads null, since consent is still undecided.
        switch (consentInformation.getConsentStatus()) {
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                gdprApplies = 2;
                ads = 0;
                break;
            case ConsentInformation.ConsentStatus.REQUIRED:
                gdprApplies = 1;
                ads = null;
                break;
            case ConsentInformation.ConsentStatus.OBTAINED:
                gdprApplies = 1;
                if (tcfPreferences.hasAdsConsent())
                    ads = 1;
                else if (tcfPreferences.hasBasicConsent())
                    ads = 2;
                else
                    ads = 0;
                break;
            default:
                gdprApplies = 0;
                ads = 0;
        }

        final int privacyOptionsMode;
        // Privacy options map to 2 when not required, 1 when required and 0 otherwise, matching
        // the gdprApplies coding.
        switch (consentInformation.getPrivacyOptionsRequirementStatus()) {
            case NOT_REQUIRED:
                privacyOptionsMode = 2;
                break;
            case REQUIRED:
                privacyOptionsMode = 1;
                break;
            default:
                privacyOptionsMode = 0;
        }

        updateSettings(gdprApplies, ads, updateDate, privacyOptionsMode);
    }
}
