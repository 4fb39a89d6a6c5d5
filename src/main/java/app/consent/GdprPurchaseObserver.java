/*
 * Updates the GDPR intro page as the no-ads billing status changes. When a purchase is impossible
 * it shows the button that finishes the activity (type 1). When ads are active and purchasable it
 * shows the buy button (type 2) and switches the message to its privacy wording. When ads are
 * already removed it advances past the page. Any other status leaves the page as it is.
 */
package app.consent;

import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Observer;

import it.selvitia.tt.R;
import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;

public final class GdprPurchaseObserver implements Observer<BillingNoAdsStatus>
{
    public GdprPurchaseObserver(GdprScreenFragment fragment, Button buyButton, Button noAdsButton)
    {
        this.fragment = fragment;
        this.buyButton = buyButton;
        this.noAdsButton = noAdsButton;
    }

    @Override
    public void onChanged(BillingNoAdsStatus status)
    {
        switch (status)
        {
            case ERROR_UNAVAILABLE:
            case STARTED_ADS_CANNOT_PURCHASE:
                noAdsButton.setVisibility(View.VISIBLE);
                noAdsButton.setOnClickListener(new GdprClickListener(fragment, 1));
                break;

            case STARTED_ADS:
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setOnClickListener(new GdprClickListener(fragment, 2));
                fragment.messageText.setText(fragment.getString(R.string.onboarding_message_ads) + "\n\n" + fragment.getString(R.string.onboarding_message_privacy));
                break;

            case STARTED_NO_ADS:
                fragment.advance();
                break;
        }
    }

    public final GdprScreenFragment fragment;

    public final Button buyButton;

    public final Button noAdsButton;
}
