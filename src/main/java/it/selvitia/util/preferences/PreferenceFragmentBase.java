/*
 * Routes CustomListPreferenceV7 dialogs to ListDialog, a single-choice dialog built from the
 * preference's visible items and adapter; other preferences keep the default dialogs. The dialog
 * finds its preference by key through its target fragment. A tap on a selectable row records the
 * value and reports a positive click, and onDialogClosed then offers the value to the change
 * listener before saving it.
 */
package it.selvitia.util.preferences;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Preference screen base: shows the dialog of a {@link CustomListPreferenceV7} with its own rows.
 */
public abstract class PreferenceFragmentBase extends PreferenceFragmentCompat {

    private static final String DIALOG_TAG = "it.selvitia.util.preferences.PreferenceFragmentBase.DIALOG";

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (!(preference instanceof CustomListPreferenceV7)) {
            super.onDisplayPreferenceDialog(preference);
            return;
        }
        // A dialog already shown (for example after a double tap) is kept.
        if (getParentFragmentManager().findFragmentByTag(DIALOG_TAG) != null)
            return;
        DialogFragment dialog = ListDialog.newInstance(preference.getKey());
        // The target fragment lets getPreference look the preference up by the key stored in the
        // arguments.
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), DIALOG_TAG);
    }

    /**
     * Single-choice dialog of a {@link CustomListPreferenceV7}: a tap on a selectable row sets the
     * value and closes the dialog.
     */
    public static class ListDialog extends PreferenceDialogFragmentCompat {

        private CharSequence clickedValue;

        public static ListDialog newInstance(String key) {
            ListDialog dialog = new ListDialog();
            Bundle args = new Bundle(1);
            args.putString(ARG_KEY, key);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
            super.onPrepareDialogBuilder(builder);
            CustomListPreferenceV7 preference = (CustomListPreferenceV7) getPreference();
            final CustomListPreferenceV7.ListPreferenceItem[] items = preference.getVisibleItems();
            ListItemAdapter adapter = preference.createAdapter(requireContext(),
                    android.R.layout.select_dialog_singlechoice, android.R.id.text1,
                    android.R.layout.select_dialog_singlechoice, items);
            // This stays -1, with no row checked, when the current value is null or not among the
            // visible items. If the value occurs twice, the last matching row wins.
            int checked = -1;
            for (int i = 0; i < items.length; i++) {
                if (items[i].value.toString().equals(preference.getValue()))
                    checked = i;
            }
            builder.setSingleChoiceItems(adapter, checked, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clickedValue = items[which].value;
                    // Recording a positive click is what makes the dismiss call
                    // onDialogClosed(true). Without it the chosen value would be discarded.
                    ListDialog.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                }
            });
            // The choice is made by the tap: no OK button.
            builder.setPositiveButton(null, null);
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            // Closing by back or by a touch outside gives no positive result and no clicked value,
            // so nothing changes.
            if (positiveResult && clickedValue != null) {
                CustomListPreferenceV7 preference = (CustomListPreferenceV7) getPreference();
                String value = clickedValue.toString();
                // A change listener that returns false vetoes the value, and the preference keeps
                // its old one.
                if (preference.callChangeListener(value))
                    preference.setValue(value);
            }
        }
    }
}
