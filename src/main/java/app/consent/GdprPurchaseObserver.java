package app.consent;

import app.billing.NoAdsViewModel;
import app.dispatch.IndexedClickListener;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.applovin.impl.d2_2;
import com.applovin.impl.j2_2;
import com.applovin.impl.k2_2;
import com.applovin.impl.q_2;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;
import com.applovin.sdk.AppLovinAdLoadListener;

import it.selvitia.tt.R;
import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;

import org.json.JSONObject;

/**
 * One class serves as the billing observer and as several other callbacks. Each method reads the
 * four untyped fields as different types.
 */
public final class GdprPurchaseObserver implements Observer<BillingNoAdsStatus>, com.applovin.impl.d_2.b_2, k2_2.a_2,
        com.applovin.impl.sdk.d_2.a_2, com.applovin.impl.sdk.c_2.c_3
{
    public GdprPurchaseObserver(GdprScreenFragment fragment, Button buyButton, NoAdsViewModel viewModel, Button noAdsButton)
    {
        this.fragment = fragment;
        this.buyButton = buyButton;
        this.viewModel = viewModel;
        this.noAdsButton = noAdsButton;
    }

    /**
     * Its third and fourth arguments fill noAdsButton and viewModel. That is the reverse of the
     * typed constructor.
     */
    public GdprPurchaseObserver(Object first, Object second, Object third, Object fourth)
    {
        this.fragment = first;
        this.buyButton = second;
        this.noAdsButton = third;
        this.viewModel = fourth;
    }

    @Override
    public void onChanged(BillingNoAdsStatus status)
    {
        GdprScreenFragment fragment = (GdprScreenFragment) this.fragment;
        Button noAdsButton = (Button) this.noAdsButton;
        Button buyButton = (Button) this.buyButton;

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
                buyButton.setOnClickListener(new IndexedClickListener(fragment, 3, (NoAdsViewModel) this.viewModel));
                // Once buying is offered, the paywall text is replaced by the privacy text.
                fragment.messageText.setText(fragment.getString(R.string.onboarding_message_ads) + "\n\n" + fragment.getString(R.string.onboarding_message_privacy));
                break;

            case 5:
                fragment.advance();
                break;
        }
    }

    @Override
    public void a(Activity activity)
    {
        // In the callbacks below, the fields hold non-UI objects whatever their names say.
        com.applovin.impl.sdk.j_2 sdk = (com.applovin.impl.sdk.j_2) this.viewModel;
        MaxDebuggerAdUnitDetailActivity detailActivity = (MaxDebuggerAdUnitDetailActivity) activity;
        com.applovin.impl.h.b((j2_2) fragment, (com.applovin.impl.j_2) buyButton, (com.applovin.impl.k_2) noAdsButton, sdk, detailActivity);
    }

    @Override
    public void a(d2_2 item, j2_2 listItem)
    {
        com.applovin.impl.h.c((com.applovin.impl.h) fragment, (com.applovin.impl.sdk.j_2) buyButton, (com.applovin.impl.j_2) noAdsButton,
                (com.applovin.impl.k_2) viewModel, item, listItem);
    }

    @Override
    public void a(com.applovin.impl.sdk.ad.b_2 ad)
    {
        JSONObject json = (JSONObject) this.noAdsButton;
        q_2 request = (q_2) this.viewModel;
        AppLovinAdServiceImpl.h((AppLovinAdServiceImpl) fragment, (AppLovinAdLoadListener) buyButton, json, request, ad);
    }

    @Override
    public void a(com.applovin.impl.sdk.ad.b_2 ad, String message)
    {
        q_2 request = (q_2) this.viewModel;
        com.applovin.impl.sdk.d_2.a((com.applovin.impl.sdk.d_2) fragment, (com.applovin.impl.sdk.d_2.a_2) buyButton,
                (com.applovin.impl.sdk.c_2.a_2) noAdsButton, request, ad, message);
    }

    public final Object fragment;

    public final Object buyButton;

    public final Object viewModel;

    public final Object noAdsButton;
}
