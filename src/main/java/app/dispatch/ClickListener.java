package app.dispatch;

import android.app.Activity;
import android.view.View;

import com.google.android.ump.UserMessagingPlatform;

import app.billing.NoAdsManager;
import app.consent.ConsentManager;
import app.consent.GdprConsentFragment;
import app.consent.PrivacyOptionsDismissedListener;
import app.gdpr.GdprManager;
import callbacks.ConsentDismissCallback;
import history.PlaceholderHost;

/**
 * Click listener of the ads placeholder (kind 4: buy "no ads") and of the GDPR rows of the edit
 * screen (kinds 5 and 6: open the privacy options form); kind 13 reloads the page of WebActivity.
 */
public final class ClickListener implements View.OnClickListener {
    /**
     * Chooses the action in onClick; owner's type depends on it: PlaceholderHost for 4,
     * GdprConsentFragment for 5, a Fragment for 6, WebActivity for 13.
     */
    public final int kind;
    public final Object owner;

    public ClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Kinds not listed here do nothing on click.
        switch (kind) {
            case 4: {
                NoAdsManager manager = NoAdsManager.instance;
                // With no NoAdsManager instance the click is ignored.
                if (manager != null)
                    manager.launchPurchaseFlow(((PlaceholderHost) owner).activity);
                break;
            }
            case 5: {
                GdprConsentFragment row = (GdprConsentFragment) owner;
                ConsentManager cmp = (ConsentManager) row.gdprCmp;
                UserMessagingPlatform.showPrivacyOptionsForm(row.requireActivity(),
                        new PrivacyOptionsDismissedListener(cmp, new ConsentDismissCallback(7, row)));
                break;
            }
            case 6: {
                // Looked up by name; when no "CmpGdpr" collector is registered the form is not
                // shown.
                ConsentManager cmp = (ConsentManager) GdprManager.instance.findCollector("CmpGdpr");
                Activity activity = ((androidx.fragment.app.Fragment) owner).requireActivity();
                if (cmp != null)
                    UserMessagingPlatform.showPrivacyOptionsForm(activity,
                            new PrivacyOptionsDismissedListener(cmp, new ConsentDismissCallback(8, owner)));
                break;
            }
            case 13: {
                // The page area of WebActivity (reached when the error message is shown): load
                // the page again.
                it.selvitia.util.web.WebActivity activity = (it.selvitia.util.web.WebActivity) owner;
                activity.webView.loadUrl(activity.currentUrl);
                break;
            }
        }
    }
}
