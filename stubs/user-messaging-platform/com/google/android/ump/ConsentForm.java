// Stand-in for the User Messaging Platform SDK (com.google.android.ump), not the real SDK: used because Maven Central does not serve it.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
