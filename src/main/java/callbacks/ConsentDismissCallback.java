package callbacks;

import app.consent.ConsentManager;
import app.consent.GdprScreenFragment;
import app.gdpr.GdprDataCollector;
import app.gdpr.GdprManager;

/**
 * Result of a consent form shown by a GDPR page: kinds 7 and 8 for the GDPR rows of the edit
 * screen, kind 9 for the onboarding page.
 */
public final class ConsentDismissCallback {
    public final int kind;
    public final Object owner;

    public ConsentDismissCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * @param ok true when the form was shown and closed without error.
     */
    public void onResult(boolean ok) {
        // Kinds 7 and 8 ignore owner; every other kind is treated as the onboarding page and owner
        // cast to GdprScreenFragment.
        switch (kind) {
            case 7:
            case 8: {
                // The GDPR rows follow the collector's status; the privacy options form does not
                // update it, so the status is read again here.
                GdprDataCollector cmp = GdprManager.instance.findCollector("CmpGdpr");
                // Nothing happens when the form failed or no ConsentManager is registered as
                // "CmpGdpr".
                if (ok && cmp instanceof ConsentManager)
                    ((ConsentManager) cmp).applyConsentStatus(true);
                break;
            }
            default: {
                // The onboarding page moves on once consent is given, else it shows the paywall.
                GdprScreenFragment page = (GdprScreenFragment) owner;
                // A failed form leads to the paywall, the same as refused consent.
                if (ok && page.gdprCmp.hasConsent())
                    page.advance();
                else {
                    page.onPaywall = true;
                    page.onPageShown();
                }
                break;
            }
        }
    }
}
