package it.selvitia.tt.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import it.selvitia.tt.TeletextApplication;
import widget.compat.DebugConfig;

/**
 * The screen on/off receiver for the home-screen widgets. It is registered at run time on the
 * application context and kept in {@link TeletextApplication#screenReceiver}. When the screen
 * comes on while a widget update is pending ({@link TeletextApplication#widgetUpdatePending}, set
 * by a widget alarm that arrived with the screen off), the flag is cleared and the widget update
 * starts.
 */
public final class WidgetReceiverScreen extends BroadcastReceiver {

    /**
     * Registers the receiver unless it is already registered.
     * @return true if it had to be registered
     */
    public static boolean register(Context context) {
        TeletextApplication app = (TeletextApplication) context.getApplicationContext();
        // The field doubles as the registration flag, so a second call returns false without
        // registering again.
        if (app.screenReceiver != null)
            return false;
        if (DebugConfig.isDebug)
            Log.d("WidgetReceiverScreen", "Registering receiver");
        // Screen on and off broadcasts reach only receivers registered in code, not ones declared
        // in the manifest.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Stored before registering. Registered on the application, so it is not tied to an
        // activity.
        app.screenReceiver = new WidgetReceiverScreen();
        app.registerReceiver(app.screenReceiver, filter);
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DebugConfig.isDebug)
            Log.d("WidgetReceiverScreen", "onReceive: " + intent.getAction());
        // Screen-off is in the filter but needs no action here.
        if (!Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
            return;
        TeletextApplication app = (TeletextApplication) context.getApplicationContext();
        if (app.widgetUpdatePending) {
            // Cleared before the job starts, so a second screen-on does not start another update.
            app.widgetUpdatePending = false;
            WidgetProvider.startUpdateJob(context, null, true, false);
        }
    }
}
