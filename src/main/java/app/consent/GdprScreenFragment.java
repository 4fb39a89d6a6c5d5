package app.consent;

import app.billing.NoAdsViewModel;
import callbacks.ConsentDismissCallback;
import app.gdpr.GdprManager;
import app.gdpr.IntroPageFragment;
import androidx.lifecycle.ViewModelProvider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.selvitia.tt.R;

/**
 * Onboarding page that shows the consent form, with a paywall view laid over it. onPaywall records
 * whether the paywall is visible and is kept across recreation under "IS_ON_PAYWALL". Creating the
 * view fills the title and message, wires the continue button and observes the no-ads status
 * through a GdprPurchaseObserver. onPageShown runs at creation and again from the continue button,
 * and shows either the paywall or the consent form.
 */
public class GdprScreenFragment extends IntroPageFragment
{
    public ConsentManager gdprCmp;

    public boolean onPaywall;

    public View paywallView;

    public TextView messageText;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restoring the flag here, before onCreateView calls onPageShown, makes a recreated page
        // reopen on the paywall instead of the form.
        if (savedInstanceState != null)
            onPaywall = savedInstanceState.getBoolean("IS_ON_PAYWALL", false);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        gdprCmp = (ConsentManager) GdprManager.instance.findCollector("CmpGdpr");

        View root = inflater.inflate(R.layout.gdpr_screen_intro, container, false);

        // labelRes is 0 when the application label is not a resource; the literal
        // nonLocalizedLabel is then used as the app name.
        int appNameId = inflater.getContext().getApplicationInfo().labelRes;
        Object arg = (appNameId == 0) ? inflater.getContext().getApplicationInfo().nonLocalizedLabel.toString() : inflater.getContext().getString(appNameId);
        ((TextView) root.findViewById(R.id.onboarding_message_title)).setText(getString(R.string.onboarding_title, arg));

        // Vista del paywall
        paywallView = root.findViewById(R.id.paywall);

        // Testo del messaggio
        messageText = root.findViewById(R.id.onboarding_message_text);
        // Paywall wording by default; GdprPurchaseObserver swaps in the privacy wording when the
        // status is STARTED_ADS.
        messageText.setText(getString(R.string.onboarding_message_ads) + "\n\n" + getString(R.string.onboarding_message_paywall));

        // Listener sui bottoni
        root.findViewById(R.id.button_continue).setOnClickListener(new GdprClickListener(this, 0));

        Button purchaseButton = root.findViewById(R.id.button_purchase);
        Button activeButton = root.findViewById(R.id.button_active);

        // Osservare lo stato dell'acquisto
        NoAdsViewModel noAdsViewModel = new ViewModelProvider(this).get(NoAdsViewModel.class);
        // Tied to the view lifecycle, so status updates stop reaching the buttons and messageText
        // once the view is destroyed.
        noAdsViewModel.statusLiveData.observe(getViewLifecycleOwner(), new GdprPurchaseObserver(this, purchaseButton, activeButton));

        onPageShown();

        return root;
    }

    @Override
    public final void onPageShown()
    {
        // Does nothing unless this page is current, so creating a page that is not yet displayed
        // does not bring up the form.
        if (!isCurrent)
            return;

        if (onPaywall)
            paywallView.setVisibility(View.VISIBLE);
        else
        {
            paywallView.setVisibility(View.INVISIBLE);

            // mostrare il form del consenso, caricandolo se non ancora disponibile
            gdprCmp.activity = requireActivity();
            // Set before showing or loading, since the dismissed listener consumes both and
            // GdprTask type 0 shows the form only while callback is non-null.
            gdprCmp.callback = new ConsentDismissCallback(9, this);
            if (gdprCmp.consentForm != null)
                gdprCmp.showConsentForm();
            else
                gdprCmp.loadConsentForm(new GdprTask(gdprCmp, 0));
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putBoolean("IS_ON_PAYWALL", onPaywall);
    }

    @NonNull
    @Override
    public final String getPageTitle()
    {
        return "it.selvitia.cmp.CmpGdprScreen";
    }
}
