package app.consent;

import android.view.View;

import androidx.annotation.NonNull;

import app.billing.NoAdsManager;

/**
 * Dispatches clicks on the GDPR intro page by type. Type 0 leaves the paywall and calls
 * onPageShown again, which brings up the consent form. Type 2 starts the no-ads purchase when a
 * NoAdsManager instance exists. Any other type, such as the 1 set by GdprPurchaseObserver,
 * finishes the hosting activity.
 */
public final class GdprClickListener implements View.OnClickListener
{
    public final int type;

    @NonNull
    public final GdprScreenFragment screen;

    public GdprClickListener(@NonNull GdprScreenFragment screen, int type)
    {
        this.type = type;
        this.screen = screen;
    }

    @Override
    public final void onClick(View view)
    {
        switch (type)
        {
            case 0:
                screen.onPaywall = false;
                screen.onPageShown();
                break;

            case 2:
                // The paywall's buy button starts the no-ads purchase.
                if (NoAdsManager.instance != null)
                    NoAdsManager.instance.launchPurchaseFlow(screen.requireActivity());
                break;

            default:
                screen.requireActivity().finish();
                break;
        }
    }
}
