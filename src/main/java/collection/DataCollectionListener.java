package collection;

import it.selvitia.tt.TeletextApplication;

/**
 * Told whether the user allows a GDPR collector's data collection, at once and on every change.
 */
public interface DataCollectionListener {
    /**
     * allowed is true when collection may run. This can be called repeatedly.
     */
    void onConsentChanged(TeletextApplication application, boolean allowed);
}
