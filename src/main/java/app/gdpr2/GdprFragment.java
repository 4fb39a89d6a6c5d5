/*
 * Shows the analytics consent switch in settings. It first fills in a default status when none is
 * stored, then mirrors the stored status on the switch and writes each toggle back through the
 * collector.
 */
package app.gdpr2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import app.gdpr.GdprManager;
import app.gdpr.TintedLabelsFragment;
import it.selvitia.tt.R;
import widget.SwitchRow;

public class GdprFragment extends TintedLabelsFragment {
    public AnalyticsCollector collector;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_item_analytics, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Assumes the collector registered as "AnalyticsGdpr" is an AnalyticsCollector.
        collector = (AnalyticsCollector) GdprManager.instance.findCollector("AnalyticsGdpr");
        if ((Integer) collector.preferences.gdprStatus.value == 0) {
            // No choice stored yet: derive the status from GDPR applicability
            collector.updateSettings(null, (Integer) collector.preferences.gdprApplies.value == 2 ? 1 : 2,
                    false, null);
        }
        // Checked maps to status 1 and unchecked to 2, the same codes the intro buttons store.
        SwitchRow toggle = new SwitchRow(requireActivity(), checked -> collector.updateSettings(null, checked ? 1 : 2, true, null));
        boolean allowed = (Integer) collector.preferences.gdprStatus.value == 1;
        CompoundButton switchView = toggle.switchView;
        // The listener is detached so that setting the initial state does not fire updateSettings;
        // it is reattached afterwards.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(allowed);
        // Skips the toggle animation so the switch appears already in place.
        switchView.jumpDrawablesToCurrentState();
        switchView.setOnCheckedChangeListener(toggle.checkedListener);
    }
}
