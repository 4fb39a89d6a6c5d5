// Stand-in for the User Messaging Platform SDK (com.google.android.ump), not the real SDK: used because Maven Central does not serve it.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return StandInConsent.get(context);
    }

    /** A form is always available: success is reported on the main thread. */
    public static void loadConsentForm(Context context, final OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        final StandInConsent consent = StandInConsent.get(context);
        // Always succeeds and never calls onFailure, whereas loading a form in the SDK can fail.
        StandInConsent.post(new Runnable() {
            @Override
            public void run() {
                onSuccess.onConsentFormLoadSuccess(consent.new Form());
            }
        });
    }

    /** Shows the form again (privacy options), with the same answer as the consent form. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        StandInConsent consent = StandInConsent.get(activity);
        consent.new Form().show(activity, listener);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
