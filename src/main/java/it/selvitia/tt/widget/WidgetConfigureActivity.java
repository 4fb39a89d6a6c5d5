package it.selvitia.tt.widget;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.teletext.PageInfo;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import app.ui.ExitDialogFragment;

import app.settings.AppConfig;

import it.selvitia.tt.R;
import it.selvitia.tt.TeletextApplication;
import it.selvitia.tt.bookmark.SelectBookmarkActivity;
import it.selvitia.tt.bookmarks.Bookmark;

import widget.compat.DebugConfig;

//The configuration activity for each widget
public class WidgetConfigureActivity extends SelectBookmarkActivity {

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no widget ID.
     */
    public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public Intent resultIntent;

    @Override
    public final void returnBookmark(Bookmark bookmark) {

        // Check bookmark
        if (DebugConfig.isDebug)
            Log.i("WidgetConfigure", "Configuring widget " + widgetId + " with bookmark " + bookmark);
        // With no bookmark the result stays RESULT_CANCELED as set in onCreate, so the widget is
        // not placed.
        if (bookmark == null)
            return;

        // Register new bookmark for this widget, using 16-bit for page number and upper 16-bit for channel ID
        WidgetSettings settings = ((TeletextApplication) getApplicationContext()).widgetSettings;
        SharedPreferences.Editor editor = settings.preferences.edit();
        // Channel ID in the upper 16 bits, page in the lower; e.g. channel 3, page 100 gives 3 *
        // 65536 + 100 = 196708. The page must be below 65536 or it spills into the channel bits.
        editor.putInt(Integer.toString(widgetId), bookmark.channel.channelNumber << 16 | bookmark.page);
        editor.apply();

        // Prepare the remote view
        AppConfig config = ((TeletextApplication) getApplication()).config;
        RemoteViews remoteViews = WidgetProvider.createViews(this, widgetId, R.layout.widget_channel, bookmark);
        remoteViews.setTextViewText(R.id.widget_channel, bookmark.channel.getTitle());
        remoteViews.setTextViewText(R.id.widget_page, getString(R.string.widget_page) + " " + bookmark.page);
        int backColor = ContextCompat.getColor(this, R.color.tt_colorScreenBack);
        // Transparency is a percentage turned into alpha as (100 - t) * 255 / 100, truncated; e.g.
        // 30 gives 178.5, stored as 178, and 0 gives 255, fully opaque.
        remoteViews.setInt(R.id.widget_container, "setBackgroundColor",
                ColorUtils.setAlphaComponent(backColor, (int) ((100 - ((Integer) config.widgetsTransparency.value).intValue()) * 255.0f / 100.0f)));

        // Set the remote view on the app widget
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // Pushed immediately so the widget has content before the update job runs.
        manager.updateAppWidget(widgetId, remoteViews);

        // Start the update job without partial update
        WidgetProvider.startUpdateJob(this, new int[] {widgetId}, false, false);

        // Set the widget ID as the result to show the widget
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    public final boolean isShortcut() {
        return true;
    }

    @Override
    public final void onBindHook(PageInfo info) {

        // If the count is zero, show the no-bookmark dialog
        if (info.count == 0) {
            ExitDialogFragment fragment = new ExitDialogFragment();
            fragment.showFragment(this, "NO_BOOKMARK_WIDGET_DIALOG", null);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Call the superclass implementation
        super.onCreate(savedInstanceState);

        // Get the widget Id
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (DebugConfig.isDebug)
            Log.i("WidgetConfigure", "Configuring widget: " + widgetId);

        // If this activity was started with an intent without an app widget ID, finish with an error
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() does not end this method; the lines below still run and set a cancelled
            // result carrying this ID.
            setResult(RESULT_CANCELED);
            finish();
        }

        // Set the result to unspecified
        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Cancelled by default so that leaving without a choice does not place the widget.
        // returnBookmark reuses this intent with RESULT_OK, and it carries the widget ID the host
        // expects.
        setResult(RESULT_CANCELED, resultIntent);
    }
}
