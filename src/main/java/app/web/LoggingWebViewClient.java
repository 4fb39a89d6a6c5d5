/*
 * Wraps many WebViewClient callbacks so each one logs its arguments at verbose level under the
 * WebViewClient tag when DebugConfig.isDebug is set, then calls the platform default. Every
 * override is final, so subclasses cannot replace these overloads and change behavior only through
 * the overloads left open, such as the older String and error-code forms, which some of the
 * defaults here call on to. Each return value is the superclass result, so the logging never
 * changes what the WebView does.
 */
package app.web;

import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import widget.compat.DebugConfig;

/**
 * Abstract class to provide all logging.
 */
public abstract class LoggingWebViewClient extends WebViewClient {

  @Override
  public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    // The check wraps the string concatenation as well, so with debugging off no log text is built
    // at all.
    if (DebugConfig.isDebug) {
      Log.v("WebViewClient", "doUpdateVisitedHistory: " + url + ", " + isReload);
    }

    super.doUpdateVisitedHistory(view, url, isReload);
  }

  @Override
  public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
    if (DebugConfig.isDebug) {
      Log.v("WebViewClient", "onFormResubmission: " + dontResend + ", " + resend);
    }

    super.onFormResubmission(view, dontResend, resend);
  }

  @Override
  public final void onLoadResource(WebView view, String url) {
    if (DebugConfig.isDebug) {
      Log.v("WebViewClient", "onLoadResource: " + url);
    }

    super.onLoadResource(view, url);
  }

  @Override
  public final void onPageCommitVisible(WebView view, String url) {
    if (DebugConfig.isDebug) {
      Log.v("WebViewClient", "onPageCommitVisible: " + url);
    }

    super.onPageCommitVisible(view, url);
  }

  @Override
  public final void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
    if (DebugConfig.isDebug) {
      Log.v("WebViewClient", "onReceivedClientCertRequest: " + request);
    }

    // The default cancels the request, so no client certificate is offered.
    super.onReceivedClientCertRequest(view, request);
  }

  @Override
  public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    if (DebugConfig.isDebug) {
      Log.v("WebViewClient", "onReceivedError: " + request + ", " + error);
    }

    // The platform default passes main-frame errors on to the deprecated error-code overload,
    // which is how a subclass's handler for that form is reached; dropping this call would silence
    // it.
    super.onReceivedError(view, request, error);
  }

  @Override
  public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
      String realm) {
    if (DebugConfig.isDebug) {
      Log.v("WebViewClient", "onReceivedHttpAuthRequest: " + handler + ", " + host + ", " + realm);
    }

    // The default cancels the authentication request, so pages that need HTTP auth fail to load.
    super.onReceivedHttpAuthRequest(view, handler, host, realm);
  }

  @Override
  public final void onReceivedHttpError(WebView view, WebResourceRequest request,
      WebResourceResponse errorResponse) {
    if (DebugConfig.isDebug) {
      Log.v("WebViewClient", "onReceivedHttpError: " + request + ", " + errorResponse);
    }

    super.onReceivedHttpError(view, request, errorResponse);
  }

  /**
   * The warning is silenced because the platform callback being overridden is itself deprecated.
   */
  @SuppressWarnings("deprecation")
  @Override
  public final void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
    if (DebugConfig.isDebug) {
      Log.v("WebViewClient",
          "onReceivedLoginRequest: " + realm + ", " + account + ", " + args);
    }

    super.onReceivedLoginRequest(view, realm, account, args);
  }

  @Override
  public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    if (DebugConfig.isDebug) {
      Log.v("WebViewClient", "onReceivedSslError: " + handler + ", " + error);
    }

    // The default cancels the load on any SSL error; nothing here proceeds past a certificate
    // problem.
    super.onReceivedSslError(view, handler, error);
  }

  @Override
  public final void onScaleChanged(WebView view, float oldScale, float newScale) {
    if (DebugConfig.isDebug) {
      Log.v("WebViewClient", "onScaleChanged: " + oldScale + ", " + newScale);
    }

    super.onScaleChanged(view, oldScale, newScale);
  }

  @Override
  public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    if (DebugConfig.isDebug) {
      Log.v("WebViewClient", "onUnhandledKeyEvent: " + event);
    }

    super.onUnhandledKeyEvent(view, event);
  }

  @Override
  public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    if (DebugConfig.isDebug) {
      Log.v("WebViewClient", "shouldInterceptRequest: " + request);
    }

    // A null result from the default lets the WebView fetch the resource itself.
    return super.shouldInterceptRequest(view, request);
  }

  @Override
  public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
    if (DebugConfig.isDebug) {
      Log.v("WebViewClient", "shouldOverrideKeyEvent: " + event);
    }

    return super.shouldOverrideKeyEvent(view, event);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    if (DebugConfig.isDebug) {
      Log.v("WebViewClient", "shouldOverrideUrlLoading: " + request);
    }

    // The default forwards the request's URL to the String overload and returns its answer, so a
    // subclass's routing decision in that overload still takes effect here.
    return super.shouldOverrideUrlLoading(view, request);
  }
}
