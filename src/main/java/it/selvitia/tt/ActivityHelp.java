/*
 * Help screen for navigation controls. onCreate fills each help TextView through setHelpItem,
 * hides the additional section on television devices and enables up navigation in the action bar;
 * onStart applies the application's display mode whenever the screen becomes visible.
 */
package it.selvitia.tt;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;
import androidx.appcompat.app.ActionBar;

import java.util.Objects;

import display.DisplayUtils;

public class ActivityHelp extends BaseActivity {

    /**
     * Writes the heading, a newline, then the action and text joined by a colon: heading H, action
     * A and text T give H, line break, A: T. The id must name a TextView, otherwise the cast or
     * the null lookup throws.
     */
    public final void setHelpItem( int id, int head, String action, int text )
    {
        ( (TextView)findViewById( id ) ).setText( getString( head ) + '\n' + action + ": " + getString( text ) );
    }

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.teletext_help );

        DisplayUtils.applyWindowInsets( findViewById( R.id.hlpRoot ) );

        final String colorButtonName = getString( R.string.help_navcol_color_button_only );
        setHelpItem( R.id.hlpNavRed,    R.string.color_red,    colorButtonName, R.string.help_navcol_color_button_select );
        setHelpItem( R.id.hlpNavGreen,  R.string.color_green,  colorButtonName, R.string.help_navcol_color_button_prev );
        setHelpItem( R.id.hlpNavYellow, R.string.color_yellow, colorButtonName, R.string.help_navcol_color_button_next );
        setHelpItem( R.id.hlpNavBlue,   R.string.color_blue,   colorButtonName, R.string.help_navcol_color_button_go_to );

        // The two d-pad rows reuse the color-button action label.
        setHelpItem( R.id.hlpDpadUpDown,   R.string.help_dpad_previous_next, colorButtonName, R.string.help_dpad_subpages );
        setHelpItem( R.id.hlpDpadLeftRight, R.string.help_dpad_left_right, colorButtonName, R.string.help_dpad_pages );

        // On television devices the hlpAdditional section is hidden entirely.
        if ( DisplayUtils.isTelevision( this ) ) {
            findViewById( R.id.hlpAdditional ).setVisibility( View.GONE );
        }

        // Throws NullPointerException if getSupportActionBar() returns null.
        ActionBar ab = Objects.requireNonNull( getSupportActionBar() );
        ab.setDisplayHomeAsUpEnabled( true );
    }

    @Override
    public final void onStart() {
        super.onStart();
        TeletextApplication ttApp = (TeletextApplication)getApplication();
        // Done in onStart rather than onCreate, so the display mode is reapplied each time the
        // activity comes back into view.
        ttApp.applyDisplayMode( this );
    }
}
