package adbase;

import androidx.activity.ComponentActivity;

import ads.AdLoadTask;
import it.selvitia.tt.TeletextApplication;

/**
 * Base of the ads SDK service: holds the application and runs load tasks once the SDK is ready.
 */
public abstract class AdServiceBase {
    public final TeletextApplication application;

    public AdServiceBase(TeletextApplication application) {
        this.application = application;
    }

    /**
     * The task is handed in here because it may only run once the SDK is ready.
     */
    public abstract void initialize(ComponentActivity callingActivity, AdLoadTask task);
}
