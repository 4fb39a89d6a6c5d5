package adbase;

import android.content.Context;

import androidx.activity.ComponentActivity;

import ads.AdLoadTask;
import it.selvitia.tt.TeletextApplication;

/**
 * Base of the ads SDK service: holds the application and runs load tasks once the SDK is ready.
 */
public abstract class AdServiceBase {
    public final TeletextApplication application;
    public final Context context;

    public AdServiceBase(TeletextApplication application) {
        this.application = application;
        this.context = application;
    }

    public abstract void initialize(ComponentActivity callingActivity, AdLoadTask task);

    /** Runs the task when the SDK is initialized, starting the initialization if needed. */
    public final void execute(Context activity, AdLoadTask task) {
        initialize((ComponentActivity) activity, task);
    }
}
