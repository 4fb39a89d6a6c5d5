// Stand-in for the User Messaging Platform SDK (com.google.android.ump), not the real SDK: used because Maven Central does not serve it.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Arrays;

/**
 * The stand-in's consent state: consent is required until a form has been shown; showing the
 * form writes the user's answer as IABTCF_* keys into the default SharedPreferences and makes
 * the status OBTAINED. The status is kept in its own preferences file, as the SDK keeps it.
 */
final class StandInConsent implements ConsentInformation {
    static StandInConsent instance;

    private static final String STORE = "com.google.android.ump.standin";
    private static final String KEY_STATUS = "consent_status";
    /** Google's vendor id in the TCF global vendor list. */
    private static final int GOOGLE_VENDOR_ID = 755;
    /** The ten TCF v2 purposes. */
    private static final int PURPOSES = 10;

    private final Context context;
    private int status;

    private StandInConsent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        status = this.context.getSharedPreferences(STORE, Context.MODE_PRIVATE)
                .getInt(KEY_STATUS, ConsentStatus.REQUIRED);
    }

    static synchronized StandInConsent get(Context context) {
        if (instance == null)
            instance = new StandInConsent(context);
        return instance;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            final OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // Always succeeds, ignores params and onFailure, and leaves the status unchanged. The SDK
        // fetches the status and can fail.
        post(new Runnable() {
            @Override
            public void run() {
                onSuccess.onConsentInfoUpdateSuccess();
            }
        });
    }

    @Override
    public synchronized int getConsentStatus() { return status; }

    @Override
    public boolean isConsentFormAvailable() { return true; }

    /**
     * Only OBTAINED allows ads here. The SDK also allows them when consent is NOT_REQUIRED.
     */
    @Override
    public synchronized boolean canRequestAds() { return status == ConsentStatus.OBTAINED; }

    @Override
    public synchronized PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return status == ConsentStatus.NOT_REQUIRED ? PrivacyOptionsRequirementStatus.NOT_REQUIRED
                : PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /** Records the form's answer where the app reads it and in the stand-in's own store. */
    synchronized void record(boolean consent) {
        String purposes = repeat(consent ? '1' : '0', PURPOSES);
        char[] vendors = repeat('0', GOOGLE_VENDOR_ID).toCharArray();
        vendors[GOOGLE_VENDOR_ID - 1] = consent ? '1' : '0';
        String vendorBits = new String(vendors);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit()
                .putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_PurposeConsents", purposes)
                .putString("IABTCF_PurposeLegitimateInterests", purposes)
                .putString("IABTCF_VendorConsents", vendorBits)
                .putString("IABTCF_VendorLegitimateInterests", vendorBits)
                .commit();

        status = ConsentStatus.OBTAINED;
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putInt(KEY_STATUS, status).commit();
    }

    private static String repeat(char c, int n) {
        char[] a = new char[n];
        Arrays.fill(a, c);
        return new String(a);
    }

    /** A loaded form: showing it records the answer chosen by TestHooks and reports back. */
    final class Form implements ConsentForm {
        @Override
        public void show(Activity activity, final OnConsentFormDismissedListener listener) {
            TestHooks.formShown();
            record(!TestHooks.isRefuse());
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConsentFormDismissed(null);
                }
            });
        }
    }
}
