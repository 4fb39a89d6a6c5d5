package ads;

import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import it.selvitia.tt.PendingNavigation;
import it.selvitia.tt.TeletextActivityMain;
import util.NetworkState;
import adbase.AdHolder;
import adbase.AdsListener;
import adbase.AdSettings;
import widget.compat.DebugConfig;

/**
 * Wrapper for an AdMob interstitial.
 * <p>
 * An interstitial is loaded by calling {@link #load()}.
 * At this point the interstitial could be already loaded or could have just been shown.
 * The interstitial remains loaded for an hour since it is loaded.
 * When the interstitial is loaded the listener {@link AdsListener#onAdsInterstitialLoaded(AdHolder)}
 * is called.
 */
public final class AdMobInterstitial extends AdHolder
{
    /*
     * The service.
     */
    public final AdsService service;

    /**
     * The interstitial ad settings.
     */
    public final AdSettings adSettings;

    /**
     * The ad object.
     */
    public InterstitialAd interstitialAd;

    /*
     * The listener for load events.
     */
    public final InterstitialLoadCallback loadCallback;

    /**
     * The listener for content events.
     */
    public final InterstitialContentCallback contentCallback;

    /**
     * True while the ad is loading.
     */
    public boolean loading;

    /**
     * The time in milliseconds when the ad is loaded.
     */
    public long loadedAt;

    /**
     * Action to be executed when the ad is shown.
     */
    public PendingNavigation pendingAction;

    /**
     * AdMobInterstitial constructor.
     *
     * @param service The {@link AdsService}.
     * @param activity An activity to be used to create AdMob objects.
     * @param adUnitId AdMob ad unit id.
     * @param adSettings The ad settings.
     */
    public AdMobInterstitial(AdsService service, @NonNull TeletextActivityMain activity, String adUnitId, @NonNull AdSettings adSettings)
    {
        // The activity serves as both the context and the lifecycle owner.
        super(activity, activity, "Interstitial", adUnitId);

        this.adSettings = adSettings;

        loadCallback = new InterstitialLoadCallback(this);
        contentCallback = new InterstitialContentCallback(this);

        // Must be assigned before load() at the end of the constructor, since load() calls into
        // the service.
        this.service = service;
        // Starts SDK initialization early. The load() below queues its task onto the same
        // initialization.
        service.initialize(activity, null);

        // Register the callback with the activity
        activity.getActivityResultRegistry().register("it.selvitia.ads.admob.interstitial", new ActivityResultContracts.StartActivityForResult(), new InterstitialResultCallback(this));

        // Load the first interstitial
        load();
    }

    @Override
    public final void onDestroy(LifecycleOwner owner)
    {
        if (DebugConfig.isDebug)
            Log.d("AdMobInterstitial", "onDestroy");

        // Listeners are dropped first. Then the loading flag and any held ad are reset, so nothing
        // stale survives.
        destroy();
        loading = false;

        if (interstitialAd != null)
            interstitialAd = null;
    }

    /**
     * Destroys the AdMob ad interstitial.
     */
    @Override
    public final void destroy()
    {
        if (DebugConfig.isDebug)
            Log.d("AdsInterstitial", "Destroying ad interstitial");

        listeners.clear();
        lifecycleOwner.getLifecycle().removeObserver(this);
    }

    /**
     * Loads the interstitial ad.
     */
    public final void load()
    {
        if (DebugConfig.isDebug)
            Log.d("AdMobInterstitial", "interstitialLoad");

        // Only one load runs at a time. The load callback clears the flag on both success and
        // failure.
        if (loading)
        {
            if (DebugConfig.isDebug)
                Log.d("AdMobInterstitial", "Load already in progress");

            return;
        }

        // Check if interstitial is already loaded and not expired (one hour)
        if (interstitialAd != null && System.currentTimeMillis() < (loadedAt + DateUtils.HOUR_IN_MILLIS))
        {
            if (DebugConfig.isDebug)
                Log.d("AdMobInterstitial", "The interstitial is already loaded and not expired");

            return;
        }

        // Reached only when no ad is held or the held ad is at least one hour old. A stale ad is
        // dropped even if the network check below fails.
        interstitialAd = null;

        // Can load interstitial if there is a network available
        if (!NetworkState.isNetworkAvailable(activity))
        {
            if (DebugConfig.isDebug)
                Log.d("AdMobInterstitial", "No network available");

            // An offline return leaves loading false, so a later call can retry.
            return;
        }

        if (DebugConfig.isDebug)
            Log.d("AdMobInterstitial", "Starting to load a new interstitial");

        // Set before initialize(), so calls made while the SDK is still starting return early
        // instead of queueing a second task.
        loading = true;

        // Wait until the SDK is ready
        service.initialize(activity, new AdLoadTask(this, 1));
    }

    /**
     * Callback for {@link AdsListener#onAdsInterstitialDismissed(AdHolder)}.
     */
    public final void onAdDismissed()
    {
        if (DebugConfig.isDebug)
            Log.d("AdsInterstitial", "onInterstitialDismissed: " + adName + ", " + adUnitId);

        for (AdsListener l : listeners)
            l.onAdsInterstitialDismissed(this);
    }

    /**
     * Callback for {@link AdsListener#onAdsInterstitialShown(AdHolder)}.
     */
    public final void onAdShown()
    {
        if (DebugConfig.isDebug)
            Log.d("AdsInterstitial", "onAdsInterstitialShown: " + adName + ", " + adUnitId);

        if (pendingAction != null)
        {
            // Run before the listeners and cleared afterwards, so each action set here runs once.
            pendingAction.run();
            pendingAction = null;
        }

        for (AdsListener l : listeners)
            l.onAdsInterstitialShown(this);
    }
}
