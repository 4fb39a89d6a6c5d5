package ads;

import app.dispatch.MultiTaskRunnable;

import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.MobileAds;

import it.selvitia.tt.TeletextApplication;
import adbase.AdServiceBase;
import widget.compat.DebugConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * AdsService initializes the mobile ads SDK and builds the ad requests.
 */
public final class AdsService extends AdServiceBase
{
    /**
     * Set to true when the SDK initialization is complete.
     */
    public boolean initialized;

    /**
     * List of tasks to be executed when the service initialization is complete. Set to null
     * when the initialization is complete.
     * If this list is not null the initialization is already in progress, when initialization
     * is complete all tasks will be executed and this list set to null.
     */
    public ArrayList pendingCallbacks;

    /**
     * AdsService constructor.
     *
     * @param application The application object.
     */
    public AdsService(@NonNull TeletextApplication application)
    {
        super(application);
    }

    /**
     * Builds a AdMob ad request to be submitted.
     *
     * @param extras Extras bundle to be passed to the ad request. Null if no extras are needed.
     * @return The built request.
     */
    @NonNull
    public static AdRequest buildAdRequest(@Nullable Map<Class, Bundle> extras)
    {
        AdRequest.Builder builder = new AdRequest.Builder();

        // A null map gives a request with no extras.
        if (extras != null)
        {
            for (Map.Entry<Class, Bundle> e : extras.entrySet())
                builder.addNetworkExtrasBundle(e.getKey(), e.getValue());
        }

        AdRequest r = builder.build();

        if (DebugConfig.isDebug)
            Log.d("AdMobService", "Building ad request with extras:" + extras);

        return r;
    }

    /**
     * Initializes the mobile ads SDK.
     *
     * @param callingActivity An activity context to be used to initialize the SDK.
     * @param task The task to be called.
     */
    public final void initialize(@NonNull ComponentActivity callingActivity, @Nullable AdLoadTask task)
    {
        // There are three states. When initialized, the task runs now. A non-null list means
        // initialization is in progress, so the task waits. Otherwise initialization starts here.
        if (initialized)
        {
            if (task != null)
                task.runTask();

            return;
        }

        // If there are already pending tasks add the task to the list, the list will be executed
        // when the initialization is complete.
        if (pendingCallbacks != null)
        {
            // A null task only asks for initialization, so nothing is queued.
            if (task != null)
                pendingCallbacks.add(task);

            return;
        }

        // Create the list of pending tasks
        pendingCallbacks = new ArrayList();

        // Add the first task
        if (task != null)
            pendingCallbacks.add(task);

        // Set the test device id
        if (DebugConfig.isDebug)
        {
            MessageDigest md;
            String deviceId;

            try
            {
                // The test device id is the MD5 of ANDROID_ID as uppercase hex: 32 characters for
                // the 16-byte digest.
                md = MessageDigest.getInstance("MD5");
                md.update(Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes());
                byte[] digest = md.digest();
                StringBuilder sb = new StringBuilder();
                for (byte b : digest)
                {
                    // Masking gives 0–255. Byte -1 becomes "ff"; byte 5 becomes "5" and is padded
                    // to "05".
                    String h = Integer.toHexString(b & 0xFF);
                    while (h.length() < 2)
                        h = "0" + h;
                    sb.append(h);
                }

                deviceId = sb.toString().toUpperCase();
            }
            catch (NoSuchAlgorithmException e)
            {
                if (DebugConfig.isDebug)
                    Log.e("AdMobService", "Unable to get deviceId", e);

                // Without MD5 the test id list holds a single null entry.
                deviceId = null;
            }

            Log.i("AdMobService", "Device id = " + deviceId);

            List<String> testDeviceIds = Collections.singletonList(deviceId);
            RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
            // Emptied first, so the list ends up holding only this test id.
            builder.setTestDeviceIds(testDeviceIds);
            RequestConfiguration requestConfiguration = builder.build();

            // Apply the configuration to the SDK client
            MobileAds.setRequestConfiguration(requestConfiguration);
        }

        // Initialize SDK
        new Thread(new MultiTaskRunnable(this, 4, callingActivity)).start();
    }
}
