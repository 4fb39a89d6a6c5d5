/*
 * Hosts the channel picker. It inflates the layout, shows an up button and attaches a single
 * channel list fragment that gets the launching intent's extras. Each time it starts, it reapplies
 * the preferred display mode.
 */
package it.selvitia.tt.channel;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.base.BaseActivity;

import it.selvitia.tt.R;
import it.selvitia.tt.TeletextApplication;

import widget.compat.DebugConfig;

public class SelectChannelActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (DebugConfig.isDebug)
            Log.d("SelectChannelActivity", "onCreate");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_channel);

        // Display Home as up
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //create fragment
        if (savedInstanceState == null) {
            // Added only on first creation; after recreation the fragment manager restores the
            // existing fragment, and adding another would put a second list in the container.
            ChannelListFragment fragment = new ChannelListFragment();
            // Extras such as the suggested channel id become the fragment's arguments.
            fragment.setArguments(getIntent().getExtras());

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.channel_container, fragment);
            transaction.commit();
        }
    }

    @Override
    public final void onStart() {
        if (DebugConfig.isDebug)
            Log.d("SelectChannelActivity", "onStart");

        super.onStart();
        // Apply current preferred display mode
        // Reapplied on every start so a display mode change shows up when returning.
        TeletextApplication.applyDisplayMode(this);
    }
}
