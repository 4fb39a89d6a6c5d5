package ads;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import util.NetworkState;
import it.selvitia.tt.TeletextActivityMain;
import adbase.AdHolder;
import adbase.AdSettings;
import widget.compat.DebugConfig;

/**
 * Wrapper for an AdMob banner.
 */
public final class AdMobBanner extends AdHolder
{
    /**
     * The size of the banner.
     */
    public AdSize adSize;

    @NonNull
    public final AdsService service;

    /**
     * The container view that contains the banner view.
     */
    @NonNull
    public final ViewGroup container;

    /**
     * The view of the ad.
     */
    @Nullable
    public AdView adView;

    /**
     * The image view of the placeholder if available.
     */
    @Nullable
    public ImageView placeholder;

    /**
     * The ad settings.
     */
    @NonNull
    public final AdSettings adSettings;

    /**
     * AdMobBanner constructor.
     *
     * @param service The {@link AdsService}.
     * @param activity An activity to be used to create AdMob objects.
     * @param container Container for the ad.
     * @param lifecycleOwner The object that gives the Lifecycle of the activity or fragment where the ad view is contained.
     * @param name A user-friendly name of the ad view.
     * @param adUnitId AdMob ad unit id.
     * @param adSettings The ad settings.
     * @param placeholderRes Placeholder to show instead of the banner if available. Can be 0 if not used.
     */
    public AdMobBanner(@NonNull AdsService service, @NonNull TeletextActivityMain activity, @NonNull ViewGroup container, @NonNull TeletextActivityMain lifecycleOwner, @NonNull String name, @NonNull String adUnitId, @NonNull AdSettings adSettings, @DrawableRes int placeholderRes)
    {
        super(activity, lifecycleOwner, name, adUnitId);

        if (DebugConfig.isDebug)
            Log.d("AdsBanner", "Creating ad banner");

        this.container = container;
        this.adSettings = adSettings;
        // The container is shown here and set to GONE again by destroy(), so it takes no space
        // once no banner is alive.
        container.setVisibility(View.VISIBLE);

        this.service = service;
        // A null task only starts SDK initialization if it has not started yet; nothing is queued
        // for this banner.
        service.initialize(activity, null);

        // Create the ad view
        this.adView = new AdView(activity);
        this.adView.setAdUnitId(adUnitId);

        // Set ad listener
        this.adView.setAdListener(new AdEventListener(this, 0));

        // Listen for layout changes of the ad view
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new BannerLayoutListener(this));
        // Added before the placeholder, so the placeholder, when present, is drawn above the ad
        // view.
        container.addView(adView);

        // Optional placeholder
        if (placeholderRes != 0)
        {
            placeholder = new ImageView(activity);
            // The placeholder covers the whole container.
            placeholder.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            placeholder.setScaleType(ImageView.ScaleType.FIT_CENTER);
            placeholder.setImageResource(placeholderRes);

            placeholder.setOnClickListener(new ActivityClickListener(activity, 0));
            container.addView(placeholder);
        }

        // The starting state follows network availability at construction time. Without a
        // placeholder this call changes nothing.
        updateVisibility(!NetworkState.isNetworkAvailable(activity));
    }

    @Override
    public final void onResume(LifecycleOwner owner)
    {
        // The lifecycle hooks here only log. This class does not pause or resume the ad view.
        if (DebugConfig.isDebug)
            Log.d("AdMobBanner", "onResume");
    }

    @Override
    public final void onPause(LifecycleOwner owner)
    {
        if (DebugConfig.isDebug)
            Log.d("AdMobBanner", "onPause");
    }

    /**
     * Destroys the AdMob ad banner.
     */
    @Override
    public final void destroy()
    {
        if (adView != null)
        {
            adView.destroy();
            // Nulled after release, so a later updateVisibility() returns early and never touches
            // the released view.
            adView = null;
        }

        placeholder = null;

        if (DebugConfig.isDebug)
            Log.d("AdsBanner", "Destroying ad banner");

        // Cleared so no listener hears from this banner after destruction.
        listeners.clear();
        lifecycleOwner.getLifecycle().removeObserver(this);

        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    /**
     * Shows the placeholder instead of the ad when offline.
     *
     * @param offline True to hide the ad and show the placeholder.
     */
    public final void updateVisibility(boolean offline)
    {
        // Without a placeholder the ad view is never hidden, and after destroy() nothing changes.
        if (adView == null || placeholder == null)
            return;

        // INVISIBLE rather than GONE keeps both views taking up layout space, so switching between
        // them does not resize the container.
        adView.setVisibility(offline ? View.INVISIBLE : View.VISIBLE);
        placeholder.setVisibility(offline ? View.VISIBLE : View.INVISIBLE);
    }
}
