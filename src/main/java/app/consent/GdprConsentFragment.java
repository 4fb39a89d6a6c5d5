/*
 * Settings row showing the current ad consent status, which can also bring up the consent form.
 * When its view is created it looks up the "CmpGdpr" collector, renders the stored status, and
 * registers with initListeners so onStatusChange repaints the row; onDestroyView unregisters it.
 * Row clicks go to a ClickListener of type 5.
 */
package app.consent;

import callbacks.ConsentDismissCallback;
import app.dispatch.ClickListener;
import app.gdpr.CollectorListener;
import app.gdpr.GdprDataCollector;
import app.gdpr.GdprManager;
import app.gdpr.TintedLabelsFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.selvitia.tt.ActivityGdprEdit;
import it.selvitia.tt.R;

public class GdprConsentFragment extends TintedLabelsFragment implements CollectorListener
{
    public GdprCmp gdprCmp;

    public TextView statusText;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_settings_item_ads, container, false);
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();

        // Unregistering stops status changes from reaching updateStatus, which uses statusText and
        // requireActivity, after the view is gone.
        gdprCmp.initListeners.remove(this);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        gdprCmp = (GdprCmp) GdprManager.instance.findCollector("CmpGdpr");

        // Setup dei colori
        applyColors(new int[]{R.id.label_row});

        // Testo del consenso attuale
        statusText = view.findViewById(R.id.single_settings_status);
        updateStatus((Integer) gdprCmp.preferences.gdprStatus.value);
        gdprCmp.initListeners.add(this);

        view.findViewById(R.id.label_row).setOnClickListener(new ClickListener(5, this));

        // Only on first creation, so recreating the fragment from saved state does not bring the
        // form up again.
        if (savedInstanceState == null && gdprCmp.isReconsentDue())
        {
            // mostrare il form del consenso, caricandolo se non ancora disponibile
            ConsentManager manager = (ConsentManager) gdprCmp;
            // Both must be set before showing or loading: the dismissed listener reads and clears
            // them, and a GdprTask of type 0 shows the form only while callback is non-null.
            manager.activity = requireActivity();
            manager.callback = new ConsentDismissCallback(7, this);
            if (manager.consentForm != null)
                manager.showConsentForm();
            else
                manager.loadConsentForm(new GdprTask(manager, 0));
        }
    }

    public final void updateStatus(int status)
    {
        // Status 0 counts as disabled, 1 as limited, anything else as enabled. For example, 0
        // paints every label in the activity's accent color, shows the icon and picks
        // consent_disabled; 1 keeps the label colors, hides the icon and picks consent_limited.
        final boolean enabled = status != 0;

        for (int i = 0; i < labels.length; i++)
            labels[i].setTextColor(enabled ? colors[i] : ((ActivityGdprEdit) requireActivity()).accentColor);

        if (icon != null)
            icon.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);

        // Testo del consenso attuale
        String statusLabel = getString(
                status == 0 ? R.string.consent_disabled :
                        status == 1 ? R.string.consent_limited : R.string.consent_enabled);

        statusText.setText(String.format(getString(R.string.consent_status), statusLabel));
    }

    @Override
    public final void onStatusChange(@NonNull GdprDataCollector collector, int status)
    {
        updateStatus(status);
    }

    /**
     * Nothing to do on init; the row reacts only to status changes.
     */
    @Override
    public final void onInit(@NonNull GdprDataCollector collector)
    { }
}
