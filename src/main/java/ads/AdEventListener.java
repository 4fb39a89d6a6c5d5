/*
 * Receives Google Mobile Ads callbacks for one AdHolder and acts on them according to kind. Kind 0
 * casts the owner to AdMobBanner and any other value casts it to NativeBanner, so kind must match
 * the owner's real class or each callback throws ClassCastException. For banners, most callbacks
 * do nothing once adView is null, which is the state after a blocked banner is destroyed. Clicks
 * are logged to Firebase Analytics once per registered AdsListener. Banner load success and
 * failure switch visibility, and a failed native load swaps in a placeholder view. Every other
 * event only writes debug logs.
 */
package ads;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import history.PlaceholderHost;

import analytics.Analytics;

import app.dispatch.ClickListener;

import adbase.AdHolder;
import adbase.AdsListener;

import widget.compat.DebugConfig;

import it.selvitia.tt.R;


/**
 * Handles ad events for a banner (kind 0) or a native ad (any other kind)
 * and reports them to the owner's listeners.
 */
public final class AdEventListener extends AdListener {

    /**
     * Selects the branch in every callback. AdLoadTask builds native listeners with kind 1, but
     * any non-zero value behaves the same.
     */
    public final int kind;
    /**
     * Cast to AdMobBanner or NativeBanner on each use, so the declared type alone does not tell
     * which branch applies.
     */
    public final AdHolder owner;

    public AdEventListener(AdHolder client, int kind) {
        super();
        this.kind = kind; owner = client;
    }

    @Override
    public void onAdClicked() {
        switch(kind) {
            case 0:
                // Code to be executed when the user clicks on an ad.
                if (DebugConfig.isDebug) Log.v("AdMobBanner", "onAdClicked");
                // A null adView means the banner was already destroyed, so its click is neither
                // logged nor counted.
                if (((AdMobBanner) owner).adView != null) {
                    String adName = ((AdMobBanner) owner).adName;
                    if (DebugConfig.isDebug) Log.d("AdsBanner", "onAdsBannerLeaveApplication: " + adName + ", " + ((AdMobBanner) owner).adUnitId);
                    // Each listener gets a fresh Bundle carrying AD_NAME. A listener whose
                    // FirebaseAnalytics is null logs nothing.
                    for (AdsListener listener : ((AdMobBanner) owner).listeners) {
                        Bundle bundle = new Bundle();
                        bundle.putString("AD_NAME", adName);
                        Analytics analytics = listener.analytics;
                        if (DebugConfig.isDebug) Log.d("Analytics", "Logging event=AD_CLICKED, params=" + bundle);
                        FirebaseAnalytics firebaseAnalytics = analytics.firebaseAnalytics;
                        if (firebaseAnalytics != null) {
                            firebaseAnalytics.logEvent("AD_CLICKED", bundle);
                        }
                    }
                    // adView is checked again before counting. When increment makes isAdBlocked
                    // true, the banner is hidden, its view destroyed and adView cleared, so later
                    // callbacks for it stop at their null checks.
                    if (((AdMobBanner) owner).adView != null) {
                        // Without adSettings, clicks are not counted and this path never blocks
                        // the banner.
                        if (((AdMobBanner) owner).adSettings != null) {
                            ((AdMobBanner) owner).adSettings.increment();
                            if (((AdMobBanner) owner).adSettings.isAdBlocked()) {
                                // Ad forbidden
                                ((AdMobBanner) owner).updateVisibility(true);
                                ((AdMobBanner) owner).adView.destroy();
                                ((AdMobBanner) owner).adView = null;
                            }
                        }
                    }
                }
                break;
            default:
                {
                    // Native clicks are logged the same way as banner clicks, but without the
                    // adView check or the click counting.
                    String adName = ((NativeBanner) owner).adName;
                    if (DebugConfig.isDebug) Log.d("AdsNative", "onAdsNativeLeaveApplication: " + adName + ", " + ((NativeBanner) owner).adUnitId);
                    for (AdsListener listener : ((NativeBanner) owner).listeners) {
                        Bundle bundle = new Bundle();
                        bundle.putString("AD_NAME", adName);
                        Analytics analytics = listener.analytics;
                        if (DebugConfig.isDebug) Log.d("Analytics", "Logging event=AD_CLICKED, params=" + bundle);
                        FirebaseAnalytics firebaseAnalytics = analytics.firebaseAnalytics;
                        if (firebaseAnalytics != null) {
                            firebaseAnalytics.logEvent("AD_CLICKED", bundle);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onAdClosed() {
        switch(kind) {
            case 0:
                if (DebugConfig.isDebug) Log.v("AdMobBanner", "onAdClosed");
                // When adView is null, even the debug log is skipped.
                if (((AdMobBanner) owner).adView != null) {
                    if (DebugConfig.isDebug) Log.d("AdsBanner", new StringBuilder("onAdsBannerDismissScreen: ").append(((AdMobBanner) owner).adName).append(", ").append(((AdMobBanner) owner).adUnitId).toString());
                    for (AdsListener listener : ((AdMobBanner) owner).listeners) {
                        // listeners take no action on this event
                    }
                }
                break;
            default:
                // Native callbacks have no destroyed-view check, so they always log in debug
                // builds.
                if (DebugConfig.isDebug) Log.d("AdsNative", new StringBuilder("onAdsNativeDismissScreen: ").append(((NativeBanner) owner).adName).append(", ").append(((NativeBanner) owner).adUnitId).toString());
                for (AdsListener listener : ((NativeBanner) owner).listeners) {
                    // listeners take no action on this event
                }
                break;
        }
    }

    @Override
    public void onAdFailedToLoad(final LoadAdError adError) {
        switch(kind) {
            case 0:
                // Code to be executed when an ad request fails.
                if (DebugConfig.isDebug)
                    Log.v("AdMobBanner", "onAdFailedToLoad");
                // A failed banner is hidden with updateVisibility(true), but only while it still
                // has a view.
                if (((AdMobBanner) owner).adView != null) {
                    if (DebugConfig.isDebug)
                        Log.d("AdsBanner", "onAdsBannerFailed: " + ((AdMobBanner) owner).adName + ", " + ((AdMobBanner) owner).adUnitId + ", " + adError);
                    for (AdsListener listener : ((AdMobBanner) owner).listeners) {
                        // listeners take no action on this event
                    }
                    ((AdMobBanner) owner).updateVisibility(true);
                }
                // A failed banner request is not retried here.
                break;
            default:
                if (DebugConfig.isDebug)
                    Log.d("AdsNative", "onAdsNativeFailed: " + ((NativeBanner) owner).adName + ", " + ((NativeBanner) owner).adUnitId + ", " + adError);
                for (AdsListener listener : ((NativeBanner) owner).listeners) {
                    // listeners take no action on this event
                }
                PlaceholderHost placeholderHost = ((NativeBanner) owner).placeholderHost;
                // With no placeholderHost, a failed native ad leaves the container as it was.
                if (placeholderHost != null) {
                    ViewGroup container = ((NativeBanner) owner).container;
                    // Clears whatever the container held, such as an earlier native ad, before the
                    // placeholder is added.
                    container.removeAllViews();
                    // Placeholder layout shown in place of the failed native ad
                    ViewGroup view = (ViewGroup) LayoutInflater.from(placeholderHost.activity)
                            .inflate(R.layout.ad_native_placeholder, null);
                    // The inflated layout must contain each of these ids. findViewById returns
                    // null for a missing one, and the call that follows would throw
                    // NullPointerException.
                    ImageView icon = view.findViewById(R.id.ad_placeholder_icon);
                    icon.setImageResource(R.drawable.ic_no_ads);
                    TextView headline = view.findViewById(R.id.ad_placeholder_title);
                    headline.setText(R.string.no_ads_headline);
                    TextView body = view.findViewById(R.id.ad_placeholder_text);
                    body.setText(R.string.no_ads_description);
                    Button button = view.findViewById(R.id.ad_placeholder_button);
                    button.setText(R.string.no_ads_action);
                    // The placeholder hides the rating view because it has no rating to show.
                    view.findViewById(R.id.ad_placeholder_rating).setVisibility(View.GONE);
                    // One ClickListener serves the icon, headline, body and button, so tapping any
                    // of them triggers the same action on placeholderHost.
                    ClickListener clickListener = new ClickListener(4, placeholderHost);
                    icon.setOnClickListener(clickListener);
                    headline.setOnClickListener(clickListener);
                    body.setOnClickListener(clickListener);
                    button.setOnClickListener(clickListener);
                    // The layout was inflated with a null parent, so its root layout_ attributes
                    // were dropped. addView applies the container's default layout params instead.
                    container.addView(view);
                }
                break;
        }
    }

    @Override
    public void onAdLoaded() {
        switch(kind) {
            case 0:
                // Code to be executed when an ad finishes loading.
                if (DebugConfig.isDebug)
                    Log.v("AdMobBanner", "onAdLoaded");
                // A load that arrives after the banner was destroyed is ignored. Otherwise
                // updateVisibility(false) shows the banner, the opposite of the failure path.
                if (((AdMobBanner) owner).adView != null) {
                    if (DebugConfig.isDebug) {
                        // Response info is read only in debug builds, and getResponseInfo can
                        // return null, hence the check.
                        ResponseInfo info = ((AdMobBanner) owner).adView.getResponseInfo();
                        if (info != null)
                            Log.d("AdMobBanner", "Banner adapter class name: " + info.getMediationAdapterClassName());
                    }
                    // check collapsible
                    boolean collapsible = ((AdMobBanner) owner).adView.isCollapsible();
                    if (collapsible && DebugConfig.isDebug)
                        Log.d("AdMobBanner", "Received a collapsible banner");
                    if (DebugConfig.isDebug)
                        Log.d("AdsBanner", new StringBuilder("onAdsBannerReceive: ").append(((AdMobBanner) owner).adName).append(", ").append(((AdMobBanner) owner).adUnitId).toString());
                    for (AdsListener listener : ((AdMobBanner) owner).listeners) {
                        // listeners take no action on this event
                    }

                    // Ad received
                    ((AdMobBanner) owner).updateVisibility(false);
                }
                break;
            default:
                // A native load only logs here; displaying the ad falls to the NativeAdRenderer
                // that AdLoadTask registers with the loader.
                if (DebugConfig.isDebug)
                    Log.d("AdsNative", new StringBuilder("onAdsNativeReceive: ").append(((NativeBanner) owner).adName).append(", ").append(((NativeBanner) owner).adUnitId).toString());
                for (AdsListener listener : ((NativeBanner) owner).listeners) {
                    // listeners take no action on this event
                }
                break;
        }
    }

    @Override
    public void onAdOpened() {
        switch(kind) {
            case 0:
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                if (DebugConfig.isDebug)
                    Log.v("AdMobBanner", "onAdOpened");
                // An opened overlay only produces a debug log, with no listener work and no change
                // to visibility.
                if (((AdMobBanner) owner).adView != null) {
                    if (DebugConfig.isDebug)
                        Log.d("AdsBanner", new StringBuilder("onAdsBannerPresentScreen: ").append(((AdMobBanner) owner).adName).append(", ").append(((AdMobBanner) owner).adUnitId).toString());
                    for (AdsListener listener : ((AdMobBanner) owner).listeners) {
                        // listeners take no action on this event
                    }
                }
                break;
            default:
                // Native ads log the opened overlay with their name and unit id, in debug builds
                // only.
                if (DebugConfig.isDebug)
                    Log.d("AdsNative", new StringBuilder("onAdsNativePresentScreen: ").append(((NativeBanner) owner).adName).append(", ").append(((NativeBanner) owner).adUnitId).toString());
                for (AdsListener listener : ((NativeBanner) owner).listeners) {
                    // listeners take no action on this event
                }
                break;
        }
    }
}
