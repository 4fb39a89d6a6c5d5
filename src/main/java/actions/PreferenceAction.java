/*
 * Click listener for preferences: it starts the consent edit activity for kind 27 and reports
 * every other kind as unhandled.
 */
package actions;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import it.selvitia.tt.ActivityGdprEdit;

/**
 * Click actions of preferences. Kind 27 (the "gdpr_reset" preference) opens the consent edit
 * screen.
 */
public final class PreferenceAction implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final Fragment fragment;

    public PreferenceAction(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (kind) {
            case 27:
                // requireContext throws if the fragment is no longer attached when the preference
                // is clicked.
                fragment.startActivity(new Intent(fragment.requireContext(), ActivityGdprEdit.class));
                return true;
            default:
                // Returning false leaves the click to the preference's default handling.
                return false;
        }
    }
}
