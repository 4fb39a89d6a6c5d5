/*
 * Receives application-wide lifecycle events and, only when DebugConfig.isDebug is set, logs
 * resume, pause, start and stop under the application's log tag. Create and destroy are ignored.
 */
package app.base;

import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import it.selvitia.tt.TeletextApplication;
import widget.compat.DebugConfig;

/*
 * Observes the lifecycle of the application.
 */
public final class AppLifecycleObserver implements DefaultLifecycleObserver {
    // the parent app
    public final TeletextApplication app;

    /**
     * Keeps the application only so the callbacks can read its logTag.
     */
    public AppLifecycleObserver(TeletextApplication app) {
        this.app = app;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        // Logging is gated by the debug flag, so release builds get no output from any of these
        // callbacks.
        if (DebugConfig.isDebug)
            Log.d(app.logTag, "onApplicationResume");
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // unused
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // unused
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        if (DebugConfig.isDebug)
            Log.d(app.logTag, "onApplicationPause");
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        if (DebugConfig.isDebug)
            Log.d(app.logTag, "onApplicationStart");
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        if (DebugConfig.isDebug)
            Log.d(app.logTag, "onApplicationStop");
    }

}
