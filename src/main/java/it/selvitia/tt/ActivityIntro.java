/*
 * Shows consent screens before handing off to the main teletext activity. onCreate either restores
 * saved state or asks GdprManager whether anything must be shown, going straight to
 * openNextActivity when not; onResume makes this activity GdprManager's callback, and onGdprReady
 * then builds one IntroPageFragment per distinct screen class among collectors due for reconsent.
 * screens, screenNames and screenIndex are shared by showScreen, the lifecycle methods and the
 * saved state, where the names let fragments be found by tag after recreation. openNextActivity
 * records consent on first use, forwards the received intent to TeletextActivityMain and finishes.
 */
package it.selvitia.tt;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import anim.ScreenSlideListener;
import app.base.BaseActivity;
import widget.compat.DebugConfig;
import app.gdpr.GdprCallback;
import app.gdpr.GdprDataCollector;
import app.gdpr.GdprManager;
import app.gdpr.IntroPageFragment;
import app.teletext.providers.ChannelRegistry;
import util.CrashReporter;

import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ActivityIntro extends BaseActivity implements GdprCallback {

    /**
     * Replaces whatever flags the forwarded intent carried in openNextActivity.
     */
    public final int intentFlags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
    public final int overlayLayoutId = R.layout.all_fullscreen_layout;

    /**
     * Built from the device language at construction; a German locale yields app_privacy_de.html.
     */
    public final String privacyUrl = "https://privacy.example/privacy/app_privacy_" + Locale.getDefault().getLanguage() + ".html";

    /**
     * -1 means no screen has been shown; otherwise it indexes screens.
     */
    public int screenIndex = -1;

    public ViewGroup screenContainer;
    public ViewGroup overlayContainer;
    /**
     * Fragment tags (page titles) added in the same order as screens; it goes into the saved
     * state, so it must stay Serializable.
     */
    public ArrayList screenNames = new ArrayList();
    public final ArrayList<IntroPageFragment> screens = new ArrayList<>();
    public final ArrayList<Runnable> afterStartTasks = new ArrayList<>();
    public final Class nextActivity = TeletextActivityMain.class;

    /**
     * Set once consent screens are being built; it stops onGdprReady from building them again and
     * picks the slide transition over none when leaving.
     */
    public boolean initialized = false;

    public GdprManager gdprManager;

    private static final String INITIALIZED_KEY = "INITIALIZED_KEY";
    private static final String SCREEN_INDEX = "SCREEN_INDEX";
    private static final String SCREENS_MAP = "SCREENS_MAP";

    /**
     * Only the first call with channelRegistry unset records consent; every call starts
     * TeletextActivityMain with a copy of the received intent and finishes this activity.
     */
    public final void openNextActivity()
    {
        // Get access to the application object to check GDPR
        final TeletextApplication application = (TeletextApplication)getApplication();
        // Consent is recorded only while channelRegistry is null. Assigning it afterwards makes later
        // calls skip this block.
        if ( application.channelRegistry == null ) {
            if ( DebugConfig.isDebug ) Log.d( "TeletextApplication", "Recording GDPR consent passed" );
            application.miscSettings.initializedFlag.setValue( true );

            application.miscSettings.save( false );
            application.channelRegistry = new ChannelRegistry();
        }

        final Intent gdprIntent = getIntent();
        // The copy keeps the received action and extras; setClass and setFlags then override only
        // target and flags.
        final Intent startIntent = new Intent( gdprIntent );

        startIntent.setClass( this, nextActivity );

        startIntent.setFlags( intentFlags );

        if ( DebugConfig.isDebug ) Log.d( "GdprScreenActivity", "Received intent was               : " + gdprIntent );
        if ( DebugConfig.isDebug ) Log.d( "GdprScreenActivity", "Starting next activity with intent: " + startIntent );

        startActivity( startIntent );
        // overridePendingTransition must follow startActivity or finish to take effect, so it
        // comes after the after-start tasks.
        finish();

        for ( Runnable task : afterStartTasks ) {
            task.run();
        }

        if ( initialized ) overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_left );
        else overridePendingTransition( 0, 0 );
    }

    /**
     * Makes screen index current and visible. The previous screen gets onPageShown with isCurrent
     * already false, the new one with it true, so a fragment can tell leaving from showing by the
     * flag. With playAnimation the new view starts shifted right by the container width and slides
     * to 0 over 200 ms, and ScreenSlideListener receives the old screen.
     */
    public final void showScreen( int index, boolean playAnimation ) {

        IntroPageFragment oldScreen = screenIndex != - 1 ? screens.get( screenIndex ) : null;

        if ( oldScreen != null && screenIndex != index && oldScreen.isCurrent ) {
            oldScreen.isCurrent = false;
            oldScreen.onPageShown();
        }

        screenIndex = index;
        final IntroPageFragment newScreen = screens.get( index );

        if ( !newScreen.isCurrent ) {
            newScreen.isCurrent = true;
            newScreen.onPageShown();
        }

        final View newView = newScreen.getView();

        // A fragment without a view yet only has its isCurrent flag updated.
        if ( newView == null ) return;

        newView.setVisibility( View.VISIBLE );

        if ( !playAnimation ) return;

        ObjectAnimator open = ObjectAnimator.ofFloat( newView, View.TRANSLATION_X, screenContainer.getWidth(), 0 );
        open.setDuration( 200 );
        open.addListener( new ScreenSlideListener( this, oldScreen ) );
        open.start();
    }

    @Override
    public final void onGdprReady( ArrayList dataCollectors, boolean expired, BillingNoAdsStatus billingStatus ) {

        if ( initialized ) return;

        if ( expired == false ) {
            openNextActivity();
            return;
        }

        if ( dataCollectors == null || billingStatus.isInitialized == false ) {
            return;
        }

        if ( dataCollectors.size() == 0 ) {
            openNextActivity();
            return;
        }

        // Set before building, so repeat callbacks return early even if no screen ends up created.
        initialized = true;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        final HashMap fragmentsByCollectorType = new HashMap();

        for ( Object dataCollectorInfo : dataCollectors ) {
            GdprDataCollector dataCollector = (GdprDataCollector)dataCollectorInfo;

            if ( !dataCollector.isReconsentDue() ) continue;

            final Class screenClass = dataCollector.getScreenClass();
            IntroPageFragment screen = (IntroPageFragment)fragmentsByCollectorType.get( screenClass );

            if ( screen == null ) {
                try {
                    // newInstance needs an accessible no-argument constructor; any failure is
                    // reported and that collector skipped.
                    screen = (IntroPageFragment)screenClass.newInstance();
                } catch ( Exception e ) {
                    CrashReporter.report( e );
                    continue;
                }
                fragmentsByCollectorType.put( screenClass, screen );
                screenNames.add( screen.getPageTitle() );
                screens.add( screen );
                // The page title doubles as the fragment tag that onCreate looks up after
                // recreation.
                transaction.add( R.id.screenContainer, screen, screen.getPageTitle() );
            }
        }

        // Commit right away without adding to the back stack
        transaction.commitNow();

        for ( Object dataCollectorInfo : dataCollectors ) {
            GdprDataCollector dataCollector = (GdprDataCollector)dataCollectorInfo;

            dataCollector.isReconsentDue();
        }

        if ( DebugConfig.isDebug ) Log.d( "GdprScreenActivity", "Initialized, screens=" + screens + ", activities=" + afterStartTasks );

        // No collector was due for reconsent, or every screen class failed to instantiate.
        if ( screens.size() == 0 ) {
            openNextActivity();
            return;
        }

        showScreen( 0, true );
    }

    @Override
    public final void onStatusUpdated() {
    }

    @Override
    public final void onCreate( Bundle savedInstanceState ) {

        getWindow().getDecorView();

        if ( DebugConfig.isDebug ) Log.d( "GdprScreenActivity", "onCreate" );

        super.onCreate( savedInstanceState );

        Window window = getWindow();
        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        );

        gdprManager = GdprManager.instance;
        gdprManager.initialize( this );

        // After recreation the saved flag, index and tag list are restored instead of asking
        // GdprManager again.
        if ( savedInstanceState != null ) {
            this.initialized = savedInstanceState.getBoolean( INITIALIZED_KEY, false );
            this.screenIndex = savedInstanceState.getInt( SCREEN_INDEX, -1 );
            this.screenNames = (ArrayList)savedInstanceState.getSerializable( SCREENS_MAP );
        }
        else if ( !gdprManager.mustShowGdpr( null ) ) {
            if ( DebugConfig.isDebug ) Log.i( "GdprScreenActivity", "Skipping GDPR as no need to wait for init" );
            openNextActivity();
            return;
        }

        setContentView( R.layout.gdpr_screen_layout );

        screenContainer = findViewById( R.id.screenContainer );
        overlayContainer = findViewById( R.id.overlayContainer );

        // The FragmentManager restores the fragments themselves; only the screens list is rebuilt
        // by looking up each saved tag, and tags without a fragment are skipped.
        if ( initialized ) {

            FragmentManager fm = getSupportFragmentManager();

            for ( Object screenNameInfo : screenNames ) {
                IntroPageFragment screen = (IntroPageFragment)fm.findFragmentByTag( (String)screenNameInfo );

                if ( screen != null ) screens.add( screen );
            }
        }

        // The overlay is inflated only on a fresh start; after recreation with initialized set the
        // restored screens are shown without it.
        if ( !initialized && overlayLayoutId != 0 ) {

            final LayoutInflater inflater = (LayoutInflater)getSystemService( LAYOUT_INFLATER_SERVICE );
            inflater.inflate( overlayLayoutId, overlayContainer );
            overlayContainer.setVisibility( View.VISIBLE );
        }
    }

    @Override
    public final void onPause() {

        if ( DebugConfig.isDebug ) Log.d( "GdprScreenActivity", "onPause" );

        super.onPause();
        // The callback is cleared only while it still points here, leaving one set by another
        // activity untouched.
        if ( gdprManager.callback == this ) {
            gdprManager.callback = null;
        }
    }

    @Override
    public final void onResume() {

        if ( DebugConfig.isDebug ) Log.d( "GdprScreenActivity", "onResume" );

        super.onResume();
        // Assigned before updateGdprState so any notification it triggers reaches this activity.
        gdprManager.callback = this;
        gdprManager.updateGdprState();

        // Re-shows the saved screen without animation, as after recreation.
        if ( screenIndex != -1 ) showScreen( screenIndex, false );
    }

    @Override
    public final void onSaveInstanceState( Bundle savedInstanceState ) {

        if ( DebugConfig.isDebug ) Log.d( "GdprScreenActivity", "onSaveInstanceState" );

        super.onSaveInstanceState( savedInstanceState );

        savedInstanceState.putBoolean( INITIALIZED_KEY, initialized );
        savedInstanceState.putInt( SCREEN_INDEX, screenIndex );
        savedInstanceState.putSerializable( SCREENS_MAP, screenNames );
    }
}
