package it.selvitia.ads.admob;

import L2.ResultHandler;

import R0.NetworkUtils;

import Y2.AdLimiter;

import Z2.AdMobLoader;
import Z2.FullScreenCallback;
import Z2.LoadCallback;

import android.content.Intent;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.M_2;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import it.selvitia.ads.AdsInterstitial;

import widget.compat.DebugConfig;
import util.CrashReporter;

/**
 * {@link it.selvitia.ads.admob.AdMobInterstitial} implements the necessary methods and logic to
 * serve Google AdMob interstitial ads. <br/>
 * This class also takes care if the ad is loaded and shows it on demand.
 */
public class AdMobInterstitial
        extends AdsInterstitial {
    public final AdMobLoader loader;
    public final AdListener adListener = new AdListener(this);
    public final FullScreenCallback fullScreenCallback = new FullScreenCallback(this);
    public final ActivityResultLauncher launcher;
    public boolean loading;
    public InterstitialAd interstitialAd;
    public long loadedTimeMillis;
    public AdMobInterstitial.NetworkStatus networkStatus = AdMobInterstitial.NetworkStatus.NETWORK_OK;

    /**
     * Creates a new object with given {@link AdMobLoader}, activity, AdUnitId and an
     * {@link AdLimiter}.
     *
     * @param loader      current AdMobLoader object.
     * @param activity    current activity where interstitial is related to.
     * @param adUnitId    current interstitial ad's AdUnitId.
     * @param limiter     current AdLimiter, decides if an ad should be displayed or not.
     */
    public AdMobInterstitial(final AdMobLoader loader,
                             final ComponentActivity activity,
                             final String adUnitId,
                             final AdLimiter limiter) {
        super(activity, adUnitId, limiter);
        this.loader = loader;
        loader.load(activity, null);
        this.launcher = activity.n.d("it.selvitia.ads.admob" + ".interstitial", new M_2(2),
                new ResultHandler(this, 4));
        // A load starts at construction, so an ad may already be ready by the first show.
        this.loadInterstitial();
    }

    /**
     * Cleans all states of this object by destroying it, also sets the {@link InterstitialAd} to
     * 'null' and the network state to 'ok'.
     */
    @Override
    public final void onDestroy(final LifecycleOwner owner) {
        if (DebugConfig.enabled) {
            Log.d("AdMobInterstitial", "onDestroy");
        }
        // destroy() runs first; the ad state is reset afterwards, so a later load starts with no
        // cached ad and no load in progress.
        this.destroy();
        this.loading = false;
        if (this.interstitialAd != null) {
            this.interstitialAd = null;
        }
        this.networkStatus = NetworkStatus.NETWORK_OK;
    }

    /**
     * Loads an interstitial if the current interstitial is due and the system isn't loading another
     * one at the moment.
     */
    public final void loadInterstitial() {
        if (DebugConfig.enabled) {
            Log.d("AdMobInterstitial", "interstitialLoad");
        }
        // Only one load runs at a time. The flag is set just before the request below.
        if (this.loading) {
            if (DebugConfig.enabled) {
                Log.d("AdMobInterstitial", "Load already in progress");
            }
            return;
        }

        // A cached ad is reused for up to one hour after loading. For example, an ad loaded at
        // time t is kept until t + 3,600,000 ms, then dropped and replaced.
        if (this.interstitialAd != null &&
                System.currentTimeMillis() < this.loadedTimeMillis + 3600000L) {
            if (DebugConfig.enabled) {
                Log.d("AdMobInterstitial", "The interstitial is already loaded and not expired");
            }
            return;
        }
        // Reached with no ad or an expired one. It is dropped before any new request, so an
        // expired ad is never shown.
        this.interstitialAd = null;
        final ComponentActivity activity = this.activity;

        if (NetworkUtils.isOnline(activity)) {
            if (DebugConfig.enabled) {
                Log.d("AdMobInterstitial", "Starting to load a new interstitial");
            }
            this.networkStatus = NetworkStatus.NETWORK_OK;
            this.loading = true;
            this.loader.load(activity, new LoadCallback(this, 1));
        } else {
            if (DebugConfig.enabled) {
                Log.d("AdMobInterstitial", "No network available");
            }
            // Offline: no request is made and the loading flag stays unset. This status is what
            // lets showInterstitial() take the custom path.
            this.networkStatus = AdMobInterstitial.NetworkStatus.NO_INTERNET_CONNECTION;

        }
    }

    /**
     * Shows an interstitial if possible and counts it in the limiter.<br/><br/>
     * 'false' could happen if the interstitial isn't yet ready (will still be loaded) or because
     * the limit is reached.
     *
     * @return 'true' if showing an interstitial has been started, otherwise 'false'
     */
    public final boolean showInterstitial() {
        if (DebugConfig.enabled) {
            Log.d("AdMobInterstitial", "interstitialShow");
        }
        // Nothing is shown while the limit is reached, but loading still continues.
        if (this.limiter != null && this.limiter.isReached()) {
            if (DebugConfig.enabled) {
                Log.d("AdMobInterstitial", "Interstitial not shown because limit is reached");
            }
            this.loadInterstitial();
            return false;
        } else {
            final InterstitialAd interstitialAd = this.interstitialAd;
            if (interstitialAd != null) {
                if (DebugConfig.enabled) {
                    Log.d("AdMobInterstitial", "Showing interstitial");
                }
                // Cleared before showing, so each loaded ad is shown at most once; a repeated call
                // falls through to a new load.
                this.interstitialAd = null;
                interstitialAd.c(this.fullScreenCallback);
                interstitialAd.e(this.activity);
                if (this.limiter != null) {
                    // Counted only when an AdMob ad is started. The custom path never increments
                    // the limiter.
                    this.limiter.increment();
                }
                return true;
            } else if (this.intent != null &&
                    this.networkStatus != NetworkStatus.NETWORK_OK) {
                if (DebugConfig.enabled) {
                    Log.d("AdMobInterstitial", "Showing custom interstitial");
                }
                // The custom path is taken only when no ad is loaded and the last load attempt
                // found no network. The shown event is raised directly because this path does not
                // go through an InterstitialAd.
                try {
                    this.launcher.a(this.intent);
                    this.fullScreenCallback.onAdShowedFullScreenContent();
                    return true;
                } catch (final Exception e) {
                    CrashReporter.logException(e);
                }
            }
            // Every false result also attempts a new load.
            this.loadInterstitial();
            return false;
        }
    }

    public enum NetworkStatus {
        NETWORK_OK,
        NO_INTERNET_CONNECTION,
        NO_CONNECTIVITY
    }
}
