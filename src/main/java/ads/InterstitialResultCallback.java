package ads;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Result of a full-screen interstitial activity: when it closes the ad counts as dismissed.
 */
public final class InterstitialResultCallback implements ActivityResultCallback<ActivityResult> {
    public final AdMobInterstitial owner;

    public InterstitialResultCallback(AdMobInterstitial owner) {
        this.owner = owner;
    }

    /**
     * Any result, including a cancelled one, counts as dismissed.
     */
    @Override
    public void onActivityResult(ActivityResult result) {
        owner.onAdDismissed();
    }
}
