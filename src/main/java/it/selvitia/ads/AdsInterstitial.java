package it.selvitia.ads;

import Y2.AdCallback;
import Y2.AdLimiter;

import android.content.Intent;
import android.util.Log;

import androidx.activity.ComponentActivity;

import com.applovin.impl.X0_2;

import widget.compat.DebugConfig;

/**
 * {@link it.selvitia.ads.AdsInterstitial} is the parent class for ad-implementations which use
 * interstitial ads as supported ad types.
 */
public abstract class AdsInterstitial
        extends AdsBase<AdCallback> {
    public final AdLimiter limiter;
    public final Intent intent;
    /**
     * One-shot hooks set by callers before showing. onShown() and onDismissed() run them once and
     * then clear them.
     */
    public Runnable onShownCallback;
    public Runnable onDismissedCallback;

    /**
     * Creates a new object with given activity, ad-unit-id, and {@link AdLimiter}.
     *
     * @param activity current activity related to the advertisement.
     * @param adUnitId current interstitials AdUnitId.
     * @param limiter  current AdLimiter object, decides if an ad should be displayed or not.
     */
    public AdsInterstitial(final ComponentActivity activity, final String adUnitId,
                           final AdLimiter limiter) {
        // The activity also serves as the lifecycle owner, so the interstitial lives as long as
        // the activity. The ad type is always "Interstitial".
        super(activity, activity, "Interstitial", adUnitId);
        this.limiter = limiter;
        this.intent = null;
    }

    /**
     * Destroys this object by invoking the method of its parent.
     */
    @Override
    public final void destroy() {
        if (DebugConfig.enabled) {
            Log.d("AdsInterstitial", "Destroying ad interstitial");
        }
        super.destroy();
    }

    /**
     * Runs the pending dismiss callback once and notifies the registered listeners.
     */
    public final void onDismissed() {
        if (DebugConfig.enabled) {
            X0_2.z(new StringBuilder("onInterstitialDismissed: ").append(this.adType).append(", "),
                    this.adUnitId, "AdsInterstitial");
        }
        // The callback is cleared after it runs, so a repeated dismiss event does not run it
        // again.
        if (this.onDismissedCallback != null) {
            this.onDismissedCallback.run();
            this.onDismissedCallback = null;
        }
        for (final AdCallback cb : this.listeners) {
            cb.getClass();
        }
    }

    /**
     * Runs the pending shown callback once and notifies the registered listeners.
     */
    public final void onShown() {
        if (DebugConfig.enabled) {
            X0_2.z(new StringBuilder("onAdsInterstitialShown: ").append(this.adType).append(", "),
                    this.adUnitId, "AdsInterstitial");
        }
        // Same one-shot rule as for dismissal: a second shown event finds the callback already
        // cleared.
        if (this.onShownCallback != null) {
            this.onShownCallback.run();
            this.onShownCallback = null;
        }
        for (final AdCallback cb : this.listeners) {
            cb.getClass();
        }
    }

}
