/*
 * Drives the lifecycle and refresh of the home-screen widgets. System callbacks and the static
 * helpers lead to startUpdateJob, which re-arms the repeating alarm, registers the screen receiver
 * and enqueues WidgetJobService with the widget IDs and flags. The alarm broadcast returns through
 * onReceive, which updates at once when the screen is on and otherwise marks an update as pending
 * on the application. onEnabled and onDisabled start and stop the alarm and receiver, and
 * onDeleted drops each removed widget's stored bookmark.
 */
package it.selvitia.tt.widget;

import androidx.core.app.JobIntentService;

import analytics.Analytics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.analytics.FirebaseAnalytics;

import it.selvitia.tt.ActivityIntro;
import it.selvitia.tt.R;
import it.selvitia.tt.TeletextApplication;
import it.selvitia.tt.bookmarks.Bookmark;

import java.util.Arrays;

import widget.compat.DebugConfig;

/**
 * Handles app widget management
 */
// The widget class extends the native widget specific class
public class WidgetProvider extends AppWidgetProvider {
 
    @Override //Perform update of all active instances
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (DebugConfig.isDebug)
            Log.d("WidgetProvider", "onUpdate: " + Arrays.toString(appWidgetIds));
        // The host's IDs limit the job to those widgets; this is a full update and not a retry.
        startUpdateJob(context, appWidgetIds, false, false);
    }

    /**
     * Only logs; the job reads the current size options each time it renders, so a resize shows on
     * the next update.
     */
    @Override // Perform widget options
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        if (DebugConfig.isDebug)
            Log.d("WidgetProvider", "onAppWidgetOptionsChanged: " + appWidgetId + ", " + newOptions);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Handle intent for alarm
        if (intent.getAction().equals(ALARM_INTENT)) {
            if (DebugConfig.isDebug)
                Log.d("WidgetProvider", "Alarm intent received");
            // register returns true when the receiver was missing and has just been registered;
            // screen changes may have been missed meanwhile, so this updates without checking the
            // screen.
            if (WidgetReceiverScreen.register(context)) {
                if (DebugConfig.isDebug)
                    Log.i("WidgetProvider", "Receiver was not registered, force update to be sure");
                // Null IDs make the job update every widget of this provider; with partial updates
                // allowed, a widget whose fetch fails keeps its last page.
                startUpdateJob(context, null, true, false);
                return;
            }
            // With the screen off no page is fetched; the skipped update is recorded on the
            // application instead.
            if (((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn())
                startUpdateJob(context, null, true, false);
            else {
                if (DebugConfig.isDebug)
                    Log.d("WidgetProvider", "Skipping alarm because screen is off");
                ((TeletextApplication) context.getApplicationContext()).widgetUpdatePending = true;
            }
        }
    }

    @Override
    public final void onEnabled(Context context) {
        if (DebugConfig.isDebug)
            Log.d("WidgetProvider", "onEnabled");

        // Set the alarm
        scheduleAlarm(context);

        // Register the receiver
        WidgetReceiverScreen.register(context);

        // Log analytics
        Analytics analytics = new Analytics(context);
        Bundle bundle = new Bundle();
        bundle.putString("action", "Enabled");
        if (DebugConfig.isDebug)
            Log.d("Analytics", "Logging event=Widget, params=" + bundle);
        // The "Widget" event is sent only when Analytics holds a FirebaseAnalytics instance.
        FirebaseAnalytics firebaseAnalytics = analytics.firebaseAnalytics;
        if (firebaseAnalytics != null)
            firebaseAnalytics.logEvent("Widget", bundle);
    }

    @Override
    public final void onDisabled(Context context) {
        if (DebugConfig.isDebug)
            Log.d("WidgetProvider", "onDisabled");

        // Unregister alarm
        cancelAlarm(context);

        // Unregister screen on/off receiver
        TeletextApplication app = (TeletextApplication) context.getApplicationContext();
        // Nulling the field after unregistering marks the receiver as gone, and this check keeps a
        // second onDisabled from unregistering it twice.
        if (app.screenReceiver != null) {
            if (DebugConfig.isDebug)
                Log.d("WidgetReceiverScreen", "Unregistering receiver");
            context.getApplicationContext().unregisterReceiver(app.screenReceiver);
            app.screenReceiver = null;
        }
    }

    // Perform widget deletion
    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        if (DebugConfig.isDebug)
            Log.d("WidgetProvider", "onDeleted: " + Arrays.toString(appWidgetIds));

        // Delete all preference set
        WidgetSettings settings = ((TeletextApplication)context.getApplicationContext()).widgetSettings;
        // The keys are widget IDs as decimal strings, the same form WidgetConfigureActivity writes
        // and WidgetJobService reads.
        if (appWidgetIds != null) {
            SharedPreferences.Editor editor = settings.preferences.edit();
            for (int appWidgetId : appWidgetIds)
                editor.remove(Integer.toString(appWidgetId));
            editor.apply();
        }
    }

    // Create the remote views with the app widget
    public static RemoteViews createViews(Context context, int appWidgetId, int resourceId, Bookmark bookmark) {
        // A null bookmark gives views with no click action; otherwise a tap opens ActivityIntro at
        // the bookmark's channel and page.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), resourceId);

        // Set the click listener
        if (bookmark != null) {
            Intent startActivityIntent = new Intent(context, ActivityIntro.class);
            startActivityIntent.putExtra("it.selvitia.tt.channel_id", bookmark.channel.channelNumber);
            startActivityIntent.putExtra("it.selvitia.tt.page", bookmark.page);
            startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int immutable = 0;
            if (Build.VERSION.SDK_INT >= 23)
                immutable = PendingIntent.FLAG_IMMUTABLE;
            // The widget ID is the request code, so each widget gets its own PendingIntent; with a
            // shared code, FLAG_UPDATE_CURRENT would overwrite one widget's extras with another's.
            PendingIntent startActivityPendingIntent = PendingIntent.getActivity(context, appWidgetId, startActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | immutable);
            remoteViews.setOnClickPendingIntent(R.id.widget_container, startActivityPendingIntent);
        }
        return remoteViews;
    }

    // Check if this app has widgets
    public static boolean hasWidgets(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // A null manager is treated as having no widgets.
        if (widgetManager == null)
            return false;
        ComponentName me = new ComponentName(context, WidgetProvider.class);
        int[] appWidgetIds = widgetManager.getAppWidgetIds(me);
        return appWidgetIds != null && appWidgetIds.length != 0;
    }

    // Schedule periodic update alarm
    public static void scheduleAlarm(Context context) {
        Intent intent = new Intent(ALARM_INTENT);
        intent.setClass(context, WidgetProvider.class);
        
        // Check if an update alarm has already been scheduled
        int immutable = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            immutable = PendingIntent.FLAG_IMMUTABLE;
        }
        // FLAG_NO_CREATE only looks up an existing PendingIntent for this action, class and
        // request code 0; a non-null result means an alarm is armed, so repeated calls from
        // startUpdateJob keep the first schedule rather than pushing it back.
        if (PendingIntent.getBroadcast(context, 0, intent, immutable | PendingIntent.FLAG_NO_CREATE) != null) {
            if (DebugConfig.isDebug)
                Log.d("WidgetProvider", "Unable to start alarm: already scheduled");
            return;
        }

        // Get the alarm interval (which is expressed in seconds in the settings)
        long alarmInterval = ((Integer) ((TeletextApplication) context.getApplicationContext()).config.widgetsReload.value).intValue() * 1000L;
        if (DebugConfig.isDebug)
            Log.d("WidgetProvider", "Scheduling alarm execution with interval: " + alarmInterval + " ms");
        // Example: a widgetsReload of 900 seconds gives 900000 ms; the first alarm fires that long
        // from now and then repeats inexactly at that interval, waking the device.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + alarmInterval, alarmInterval, PendingIntent.getBroadcast(context, 0, intent, immutable));
    }

    // Cancel update alarm
    public static boolean cancelAlarm(Context context) {
        Intent intent = new Intent(ALARM_INTENT);
        intent.setClass(context, WidgetProvider.class);
        int immutable = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            immutable = PendingIntent.FLAG_IMMUTABLE;
        }
        // Built with the same intent and flags as in scheduleAlarm, so this finds the
        // PendingIntent armed there.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, immutable | PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent == null) {
            if (DebugConfig.isDebug)
                Log.d("WidgetProvider", "Unable to stop alarm: not scheduled");
            return false;
        }

        // Cancel both the alarm and the PendingIntent
        if (DebugConfig.isDebug)
            Log.d("WidgetProvider", "Canceling alarm execution");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent as well makes the FLAG_NO_CREATE lookup return null, so
        // scheduleAlarm can arm a new alarm; cancelling only the alarm would leave scheduleAlarm
        // returning early.
        pendingIntent.cancel();
        return true;
    }

    // Start the widget update job
    public static void startUpdateJob(Context context, int[] widgetIds, Boolean partialAllowed, Boolean isRetry) {
 
        // Reschedule next alarm
        WidgetProvider.scheduleAlarm(context);

        // Register the screen on/off receiver
        WidgetReceiverScreen.register(context);

        // Start the job
        Intent serviceIntent = new Intent(context, WidgetJobService.class);
        // A null array leaves the extra out, which the job reads as all widgets.
        if (widgetIds != null)
            serviceIntent.putExtra("it.selvitia.tt.INTENT_EXTRA_WIDGET_IDS", widgetIds);
        // Both Boolean arguments are unboxed here, so passing null throws.
        serviceIntent.putExtra("it.selvitia.tt.INTENT_EXTRA_PARTIAL_ALLOWED", partialAllowed.booleanValue());
        serviceIntent.putExtra("it.selvitia.tt.INTENT_EXTRA_IS_RETRY", isRetry.booleanValue());
        // All widget work shares job ID 100.
        JobIntentService.enqueueWork(context, WidgetJobService.class, 100, serviceIntent);
    }

    // The intent used for alarm
    private static final String ALARM_INTENT = "it.selvitia.tt.WIDGET_ALARM";
}
