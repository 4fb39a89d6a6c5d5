/*
 * Hosts the settings screen. onCreate inflates the layout and, only on a fresh start, adds a
 * PreferencesFragment into R.id.container, then enables the up arrow. onStart reapplies the
 * application's display mode each time the activity becomes visible.
 */
package it.selvitia.tt.preferences;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import app.base.BaseActivity;

import it.selvitia.tt.R;
import it.selvitia.tt.TeletextApplication;

import widget.compat.DebugConfig;

public class ActivityPreferences extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (DebugConfig.isDebug)
            Log.d("ActivityPreferences", "onCreate");

        // Call the super implementation
        super.onCreate(savedInstanceState);

        // Set the content layout
        setContentView(R.layout.activity_preferences);

        // Check if the fragment is already active, add if not
        if (savedInstanceState == null) {
            // After a recreation the fragment manager restores the existing fragment by itself, so
            // adding another here would put a second copy in the container.
            PreferencesFragment fragment = new PreferencesFragment();
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().add(R.id.container, fragment).commit();
        }

        // Set the activity back navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final void onStart() {
        if (DebugConfig.isDebug)
            Log.d("ActivityPreferences", "onStart");
        super.onStart();
        ((TeletextApplication) getApplication()).applyDisplayMode(this);
    }

}
