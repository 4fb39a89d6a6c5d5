/*
 * Records each load in the activity's shared flags and currentUrl, and on a load error swaps the
 * WebView for the loading view with a message. Navigation stays in the WebView only when the
 * target host equals the host of intentUrl; any other URL, and every URL when intentUrl is null,
 * goes to an external ACTION_VIEW activity.
 */
package app.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import util.NetworkState;

import it.selvitia.util.R;
import it.selvitia.util.web.WebActivity;

import widget.compat.DebugConfig;

/**
 * Shares the activity's pageStarted and progressShown flags with ProgressChromeClient, so changes
 * here alter when that client swaps the views.
 */
public final class PageViewClient extends LoggingWebViewClient {
  public final WebActivity activity;

  /**
   * Constructor.
   * 
   * @param activity the hosting activity
   */
  public PageViewClient(WebActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    if (DebugConfig.isDebug) {
      Log.d("WebViewClient", "onPageFinished: " + url);
    }

    activity.pageStarted = false;
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    if (DebugConfig.isDebug) {
      Log.d("WebViewClient", "onPageStarted: " + url);
    }

    // record the page only on the first call of a load
    if (!activity.pageStarted) {
      activity.pageStarted = true;
      // Later calls before the flag is cleared leave currentUrl at the first URL of the load.
      activity.currentUrl = url;
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    if (DebugConfig.isDebug) {
      Log.w("WebViewClient", "Received error: " + errorCode + ", " + description);
    }

    // Clearing both flags lets ProgressChromeClient show the page view again on the next load's
    // first progress report.
    activity.progressShown = false;
    activity.pageStarted = false;
    activity.progressBar.setVisibility(View.INVISIBLE);
    activity.webView.setVisibility(View.INVISIBLE);
    activity.loadingView.setVisibility(View.VISIBLE);

    // With a network the WebView's own description is shown; without one, a fixed no-internet
    // message replaces it.
    if (NetworkState.isNetworkAvailable(activity)) {
      activity.messageView.setText(description);
    } else {
      activity.messageView.setText(R.string.webview_warning_no_internet);
    }
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (DebugConfig.isDebug) {
      Log.v("WebViewClient", "shouldOverrideUrlLoading: " + url);
    }

    Uri uri = Uri.parse(url);

    // if remains inside same host, don't reroute
    if (activity.intentUrl != null) {
      Uri intentRoot = Uri.parse(activity.intentUrl);
      String intentHost = intentRoot.getHost();

      // Hosts must match exactly, so a subdomain counts as external, and a URL with no host, such
      // as a mailto: link, never matches.
      if (intentHost != null && intentHost.equals(uri.getHost())) {
        return false;
      }
    }

    // reroute to external viewer
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try {
      activity.startActivity(intent);
    } catch (Exception e) {
      Log.w("WebViewClient", "Unable to handle intent " + intent, e);
      Toast.makeText(activity, activity.getString(R.string.webview_warning_cant_open, url),
          Toast.LENGTH_LONG).show();
    }

    // True is returned even when no activity could open the intent, so the WebView never loads an
    // off-host URL itself.
    return true;
  }
}
