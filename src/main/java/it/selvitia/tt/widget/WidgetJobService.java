package it.selvitia.tt.widget;

import app.consent.ConsentHelper;

import work.WorkService;

import android.appwidget.AppWidgetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.util.Log;

import com.google.android.gms.internal.base.zao;

import app.teletext.page.HttpClient;

import it.selvitia.tt.R;
import it.selvitia.tt.TeletextApplication;

import widget.compat.DebugConfig;

/**
 * Job service for widget updates. Colours are resolved once in onCreate, and the HTTP updater
 * lives from onCreate until it is closed in onDestroy.
 */
public class WidgetJobService extends WorkService {

    // The background colour
    public int backgroundColor;

    // The text colour
    public int textColor;

    // The header and footer colour
    public int highlightColor;

    // The border colour
    public int borderColor;

    // The app settings
    public ConsentHelper settings;

    // The page updater to download pages
    public HttpClient updater;

    // Get the widget size in pixels, including screen density
    public final Rect getWidgetSize(AppWidgetManager widgetManager, int appWidgetId) {
        int left, top, xrightRect, bottom;
        // Option sizes are in dp; multiplying by density gives pixels, e.g. 180 dp at density 2.0
        // gives 360 px.
        BaseBundle ops = widgetManager.getAppWidgetOptions(appWidgetId);
        Log.d("WidgetJobService", "Options for widget: " + appWidgetId + ", " + ops);
        Resources resources = getResources();
        float density = resources.getDisplayMetrics().density;
        int orientation = resources.getConfiguration().orientation;
        boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        left = 0;
        top = 0;
        // A widget is narrowest and tallest in portrait and widest and shortest in landscape, so
        // each orientation reads a different min/max pair.
        if (portrait) {
            xrightRect = (int) (ops.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) * density);
            bottom = (int) (ops.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) * density);
        } else {
            xrightRect = (int) (ops.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) * density);
            bottom = (int) (ops.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) * density);
        }
        // The Rect starts at the origin, so right and bottom equal width and height in pixels.
        return new Rect(left, top, xrightRect, bottom);
    }

    @Override // Method called on widget jobService creation
    public final void onCreate() {
        super.onCreate();
        if (DebugConfig.isDebug)
            Log.d("WidgetJobService", "onCreate");

        // Retrieve the current settings
        settings = ((TeletextApplication) getApplicationContext()).consentHelper;

        // Initialize the updater
        updater = new HttpClient(false);

        // Get the necessary colour resources
        backgroundColor = zao.b(this, R.color.tt_colorScreenBack);
        textColor = zao.b(this, R.color.tt_colorText);
        highlightColor = zao.b(this, R.color.tt_colorHighlight);
        borderColor = zao.b(this, R.color.tt_colorScreenCardBorder);

        // Enable interruption of the running work when the job is stopped
        interruptIfStopped = true;
    }

    @Override // Method to shutdown the jobService
    public final void onDestroy() {
        super.onDestroy();
        if (DebugConfig.isDebug)
            Log.d("WidgetJobService", "onDestroy");
        // Always non-null here, since onCreate creates it.
        updater.close();
    }
}
