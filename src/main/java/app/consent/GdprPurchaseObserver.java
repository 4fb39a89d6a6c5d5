package app.consent;

import app.billing.NoAdsViewModel;

import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Observer;

import it.selvitia.tt.R;
import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;

public final class GdprPurchaseObserver implements Observer<BillingNoAdsStatus>
{
    public GdprPurchaseObserver(GdprScreenFragment fragment, Button buyButton, NoAdsViewModel viewModel, Button noAdsButton)
    {
        this.fragment = fragment;
        this.buyButton = buyButton;
        this.viewModel = viewModel;
        this.noAdsButton = noAdsButton;
    }

    @Override
    public void onChanged(BillingNoAdsStatus status)
    {
        // gli stati sono distinti per ordinale
        switch (status.ordinal())
        {
            case 2:
            case 3:
                noAdsButton.setVisibility(View.VISIBLE);
                noAdsButton.setOnClickListener(new GdprClickListener(fragment, 1));
                break;

            case 4:
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setOnClickListener(new GdprClickListener(fragment, 2));
                // Once buying is offered, the paywall text is replaced by the privacy text.
                fragment.messageText.setText(fragment.getString(R.string.onboarding_message_ads) + "\n\n" + fragment.getString(R.string.onboarding_message_privacy));
                break;

            case 5:
                fragment.advance();
                break;
        }
    }

    public final GdprScreenFragment fragment;

    public final Button buyButton;

    public final NoAdsViewModel viewModel;

    public final Button noAdsButton;
}
