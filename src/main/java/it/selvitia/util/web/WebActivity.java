package it.selvitia.util.web;

import app.dispatch.ClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.base.BaseActivity;
import it.selvitia.tt.R;
import display.DisplayUtils;
import app.web.HideProgressAnimationListener;
import app.web.PageViewClient;
import app.web.ProgressChromeClient;

import widget.compat.DebugConfig;

public class WebActivity extends BaseActivity {

	/**
	 * Parametro dell'intento: URL del sito web da visitare
	 */
	private final static String EXTRA_URL = "web.url";

	/**
	 * Parametro dell'intento: Il titolo della pagina
	 */
	private final static String EXTRA_TITLE = "web.title";

	public final static int NO_FLAGS = 0;

	public WebView webView;
	
	public ProgressBar progressBar;

	public View loadingView;

	public TextView messageView;

	public String currentUrl = "about:blank";

	public String intentUrl;

	public boolean pageStarted;

	public boolean progressShown;

	/**
	 * Avvia la web activity impostando l'URL da visitare ed eventualmente mostrare il titolo
	 */
	public static void start(FragmentActivity activity, String url, String title) {
		// The title may be null; onCreate then keeps the activity's default title.
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_TITLE, title);
		activity.startActivity(intent);
	}
	
	@Override
	public final void onCreate(Bundle lastBundle) {
		if (DebugConfig.isDebug)
			Log.d("WebActivity", "onCreate");

		// super.onCreate must run before setContentView and before any views are looked up.
		super.onCreate(lastBundle);

		// Ottiene l'intent di avvio (o l'ultima che ha avviato l'activity)
		Intent intent = getIntent();

		if (DebugConfig.isDebug)
			Log.d("WebActivity", "Intent: " + intent);

		// Estrae l'eventuale URL tra i parametri di avvio
		CharSequence sequence = intent.getCharSequenceExtra(EXTRA_URL);
		// getCharSequenceExtra also returns an extra stored as a String, since String is a
		// CharSequence.
		if (sequence != null)
			intentUrl = sequence.toString();

		// Estrae l'eventuale URL tra gli extra salvati
		String urlAsStr = lastBundle != null ? lastBundle.getString(URL_KEY) : null;
		// A URL saved in the instance state wins over the intent, so recreation reopens the page
		// last recorded rather than the starting one; with neither, about:blank is loaded.
		if (urlAsStr != null) // Da usare sempre se diverso da null
			currentUrl = urlAsStr;
		else if (intentUrl != null) // Usa quello nell'intent
			currentUrl = intentUrl;

		// Sets the main view
		setContentView(R.layout.activity_web);

		// Riferimento alle view principali
		webView = findViewById(R.id.webview);
		progressBar = findViewById(R.id.loading_progress);
		loadingView = findViewById(R.id.loading_view);
		messageView = findViewById(R.id.message);

		// Set the fit system window
		DisplayUtils.applyWindowInsets(findViewById(R.id.activity_main_layout));

		// Listener sulla view superiore
		View topView = findViewById(R.id.web_top_view);
		// Clicks on the top view are handled by ClickListener with this activity.
		topView.setOnClickListener(new ClickListener(13, this));

		// Pagina visualizzata
		webView.setWebViewClient(new PageViewClient(this));
		
		// Barra di avanzamento browser
		webView.setWebChromeClient(new ProgressChromeClient(this));
		
		// Ripresa di tutti i timers
		webView.resumeTimers();
		
		// Clear cache in debug builds
		if (DebugConfig.isDebug)
			webView.clearCache(true);
		
		// Load requested page in the web view
		webView.loadUrl(currentUrl);
		
		// Initialize animation to hide loading view
		fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		// The fade goes from opaque to transparent in 500 ms; the listener runs when it ends.
		fadeAnimation.setDuration(500);
		fadeAnimation.setAnimationListener(new HideProgressAnimationListener(this));
		
		// Ask for home back arrow
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Impostazione del titolo
		sequence = intent.getCharSequenceExtra(EXTRA_TITLE);
		if (sequence != null)
			setTitle(sequence.toString());
	}

	static final String URL_KEY = "URL_KEY";

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		if (DebugConfig.isDebug)
			Log.d("WebActivity", "onSaveInstanceState");

		super.onSaveInstanceState(outState);
		// onCreate reads this back under URL_KEY after recreation, so currentUrl should hold the
		// page being shown.
		outState.putString(URL_KEY, currentUrl);
	}

	/**
	 * Progress animation hide
	 */
	public AlphaAnimation fadeAnimation;

}
