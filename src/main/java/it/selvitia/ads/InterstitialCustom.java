/*
 * Full-screen activity whose theme and layout both come from Intent extras; it attaches listeners
 * to an optional close button and an optional action button, then sets RESULT_OK for its caller.
 */
package it.selvitia.ads;

import app.base.BaseActivity;
import widget.compat.DebugConfig;
import app.dispatch.IndexedClickListener;
import dispatch.IntentClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class InterstitialCustom extends BaseActivity {

	/**
	 * Theme id meaning that no theme was passed in the Intent.
	 */
	public static final int DEFAULT_THEME_ID = 0;

	@Override
	public final void onCreate( Bundle savedInstanceState ) {

		if ( DebugConfig.isDebug ) Log.d( tag, "onCreate" );

		final Intent intent = getIntent();
		if ( DebugConfig.isDebug ) Log.d( tag, "Intent: " + intent );

		final int themeId = intent.getIntExtra( "it.selvitia.ads.interstitial.themeId", DEFAULT_THEME_ID );

		// setTheme must run before super.onCreate to affect the views created afterwards; a
		// themeId of 0 leaves the manifest theme in place.
		if ( themeId != 0 ) setTheme( themeId );

		super.onCreate( savedInstanceState );

		Window window = getWindow();
		window.setFlags(
		    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
		    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
		);

		final int contentViewId = intent.getIntExtra( "it.selvitia.ads.interstitial.contentViewId", 0 );

		setContentView( contentViewId );

		// Either button may be missing from the supplied layout, so each lookup is null-checked
		// before a listener is attached.
		final View closeButton = findViewById( R.id.btClose );

		if ( closeButton != null ) {
			closeButton.setOnClickListener( new IndexedClickListener( 3, this ) );
		}

		final View clickButton = findViewById( R.id.btInterstitial );

		if ( clickButton != null ) {
			// The action button's listener receives the launching intent, extras included.
			clickButton.setOnClickListener( new IntentClickListener( this, 1, intent ) );
		}

		setResult( RESULT_OK );
	}
}
