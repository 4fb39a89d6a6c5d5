package ads;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.nativead.NativeAd;

import it.selvitia.tt.R;
import it.selvitia.tt.TeletextActivityMain;
import history.PlaceholderHost;
import adbase.NativeAdHolder;
import widget.compat.DebugConfig;

/**
 * Wrapper for an AdMob native banner.
 */
public final class NativeBanner extends NativeAdHolder
{
    /**
     * The layout resource to be inflated.
     */
    public final int layoutRes;

    /**
     * The ad view.
     */
    public NativeAd nativeAd;

    /**
     * Set to true when the banner is destroyed.
     */
    public boolean destroyed;

    /**
     * NativeBanner constructor.
     *
     * @param service The {@link AdsService}.
     * @param activity An activity to be used to create banner objects.
     * @param container Container for the ad.
     * @param lifecycleOwner The object that gives the Lifecycle of the activity or fragment where the ad is contained.
     * @param name A user-friendly name of the ad view.
     * @param adUnitId AdMob ad unit id.
     * @param placeholderHost The holder of the activity in which a failed ad shows its offline placeholder.
     */
    public NativeBanner(AdsService service, @NonNull TeletextActivityMain activity, @NonNull ViewGroup container, @NonNull TeletextActivityMain lifecycleOwner, @NonNull String name, @NonNull String adUnitId, @NonNull PlaceholderHost placeholderHost)
    {
        super(activity, container, lifecycleOwner, name, adUnitId, placeholderHost);

        // The first call only starts SDK initialization. The second call queues the load task, or
        // runs it at once if the SDK is already initialized.
        service.initialize(activity, null);

        // Assigned before the load task is handed over, because that task can run synchronously
        // inside initialize().
        layoutRes = R.layout.ad_native_medium;

        service.initialize(this.activity, new AdLoadTask(this, 2));
    }

    @Override
    public final void destroy()
    {
        // Set first, so the flag already reads true for the rest of teardown and afterwards.
        destroyed = true;

        if (nativeAd != null)
        {
            nativeAd.destroy();
            // Dropped so that calling destroy() twice releases the ad only once.
            nativeAd = null;
        }

        if (DebugConfig.isDebug)
            Log.d("AdsNative", "Destroying ad banner");

        listeners.clear();
        lifecycleOwner.getLifecycle().removeObserver(this);

        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
}
