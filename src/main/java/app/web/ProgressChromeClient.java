package app.web;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import it.selvitia.util.web.WebActivity;

import widget.compat.DebugConfig;

public final class ProgressChromeClient extends WebChromeClient {

  public final WebActivity activity;

  /**
   * Constructor.
   * 
   * @param activity the hosting activity
   */
  public ProgressChromeClient(WebActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(WebView view, int newProgress) {
    if (DebugConfig.isDebug) {
      Log.v("WebActivity", "Progress: " + newProgress);
    }

    // Runs once per load: progressShown is set here, so later progress reports skip this block
    // until 100 clears it.
    if (activity.pageStarted && !activity.progressShown) {
      activity.progressShown = true;

      // stop the animation
      if (activity.fadeAnimation.hasStarted()) {
        // Cancelled so a fade still running cannot hide the bar that is shown next.
        activity.fadeAnimation.cancel();
      }

      activity.progressBar.setVisibility(View.VISIBLE);

      activity.webView.setVisibility(View.VISIBLE);
      activity.loadingView.setVisibility(View.INVISIBLE);
    }

    activity.progressBar.setProgress(newProgress);
    // Every report of 100 clears the flag and starts the fade again.
    if (newProgress == 100) {
      activity.progressShown = false;

      // hide the progress bar once loading completes
      activity.progressBar.startAnimation(activity.fadeAnimation);
    }
  }
}
