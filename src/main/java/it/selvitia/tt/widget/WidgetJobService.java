package it.selvitia.tt.widget;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RemoteViews;

import app.teletext.page.ChannelInfo;
import app.teletext.page.HttpClient;
import app.teletext.page.PageContents;
import app.teletext.page.PageNumber;
import app.teletext.page.PageStatus;
import app.teletext.page.TextPage;
import app.teletext.providers.ChannelRegistry;
import app.settings.AppConfig;
import graphics.BitmapResult;
import it.selvitia.tt.bookmarks.Bookmark;
import options.BitmapOptions;

import java.util.ArrayList;
import java.util.Date;

import it.selvitia.tt.R;
import it.selvitia.tt.TeletextApplication;

import widget.compat.DebugConfig;

/**
 * Job service for widget updates. Colours are resolved once in onCreate, and the HTTP client
 * lives from onCreate until it is closed in onDestroy.
 */
public class WidgetJobService extends JobIntentService {

    // The background colour
    public int backgroundColor;

    // The text colour
    public int textColor;

    // The header and footer colour
    public int highlightColor;

    // The border colour
    public int borderColor;

    // The app settings
    public WidgetSettings settings;

    // The HTTP client to download pages
    public HttpClient httpClient;

    // Get the widget size in pixels, including screen density
    public final Rect getWidgetSize(AppWidgetManager widgetManager, int appWidgetId) {
        int left, top, right, bottom;
        // Option sizes are in dp; multiplying by density gives pixels, e.g. 180 dp at density 2.0
        // gives 360 px.
        BaseBundle widgetOptions = widgetManager.getAppWidgetOptions(appWidgetId);
        Log.d("WidgetJobService", "Options for widget: " + appWidgetId + ", " + widgetOptions);
        Resources resources = getResources();
        float density = resources.getDisplayMetrics().density;
        int orientation = resources.getConfiguration().orientation;
        boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        left = 0;
        top = 0;
        // A widget is narrowest and tallest in portrait and widest and shortest in landscape, so
        // each orientation reads a different min/max pair.
        if (portrait) {
            right = (int) (widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) * density);
            bottom = (int) (widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) * density);
        } else {
            right = (int) (widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) * density);
            bottom = (int) (widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) * density);
        }
        // The Rect starts at the origin, so right and bottom equal width and height in pixels.
        return new Rect(left, top, right, bottom);
    }

    @Override // Method called on widget jobService creation
    public final void onCreate() {
        super.onCreate();
        if (DebugConfig.isDebug)
            Log.d("WidgetJobService", "onCreate");

        // Retrieve the current settings
        settings = ((TeletextApplication) getApplicationContext()).widgetSettings;

        // Initialize the HTTP client
        httpClient = new HttpClient(false);

        // Get the necessary colour resources
        backgroundColor = ContextCompat.getColor(this, R.color.tt_colorScreenBack);
        textColor = ContextCompat.getColor(this, R.color.tt_colorText);
        highlightColor = ContextCompat.getColor(this, R.color.tt_colorHighlight);
        borderColor = ContextCompat.getColor(this, R.color.tt_colorScreenCardBorder);

        // Enable interruption of the running work when the job is stopped
        setInterruptIfStopped(true);
    }

    @Override // Method to shutdown the jobService
    public final void onDestroy() {
        super.onDestroy();
        if (DebugConfig.isDebug)
            Log.d("WidgetJobService", "onDestroy");
        // Always non-null here, since onCreate creates it.
        httpClient.shutdown();
    }

    /**
     * Updates the widgets given in the intent (all of them if none is given): each one's bookmark
     * is fetched through its channel's provider, rendered to the widget's size and colours and
     * set on the widget. With partial updates allowed, a widget whose page cannot be fetched keeps
     * its last page; failed widgets are tried once more.
     */
    @Override
    public final void onHandleWork(@NonNull Intent intent) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        int[] widgetIds = intent.getIntArrayExtra("it.selvitia.tt.INTENT_EXTRA_WIDGET_IDS");
        if (widgetIds == null)
            widgetIds = widgetManager.getAppWidgetIds(new ComponentName(this, WidgetProvider.class));
        boolean partialAllowed = intent.getBooleanExtra("it.selvitia.tt.INTENT_EXTRA_PARTIAL_ALLOWED", false);
        boolean isRetry = intent.getBooleanExtra("it.selvitia.tt.INTENT_EXTRA_IS_RETRY", false);
        if (DebugConfig.isDebug)
            Log.d("WidgetJobService", "onHandleWork: " + java.util.Arrays.toString(widgetIds) + ", partial=" + partialAllowed + ", retry=" + isRetry);

        AppConfig config = ((TeletextApplication) getApplicationContext()).config;
        int alpha = (int) ((100 - ((Integer) config.widgetsTransparency.value).intValue()) * 255.0f / 100.0f);
        boolean statusBar = Boolean.TRUE.equals(config.widgetsStatusBar.value);
        SharedPreferences preferences = settings.preferences;
        ArrayList<Integer> failed = new ArrayList<>();

        for (int widgetId : widgetIds) {
            if (isStopped())
                return;
            String key = Integer.toString(widgetId);
            // A widget whose configuration has not finished has no bookmark yet
            if (!preferences.contains(key))
                continue;
            int value = preferences.getInt(key, 0);
            ChannelInfo channel = ChannelRegistry.channelsById.get(value >>> 16);
            int page = value & 0xFFFF;
            if (channel == null)
                continue;

            RemoteViews remoteViews = WidgetProvider.createViews(this, widgetId, R.layout.widget_channel, new Bookmark(channel, page, ""));
            remoteViews.setTextViewText(R.id.widget_channel, channel.getTitle());
            remoteViews.setTextViewText(R.id.widget_page, getString(R.string.widget_page) + " " + page);
            remoteViews.setInt(R.id.widget_container, "setBackgroundColor", ColorUtils.setAlphaComponent(backgroundColor, alpha));

            Bitmap bitmap = renderPage(channel, page, getWidgetSize(widgetManager, widgetId), alpha, statusBar);
            if (bitmap != null)
                remoteViews.setImageViewBitmap(R.id.widget_image, bitmap);
            else
                failed.add(widgetId);

            if (partialAllowed)
                widgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
            else
                widgetManager.updateAppWidget(widgetId, remoteViews);
        }

        if (!failed.isEmpty() && !isRetry) {
            int[] retryIds = new int[failed.size()];
            for (int i = 0; i < retryIds.length; i++)
                retryIds[i] = failed.get(i);
            WidgetProvider.startUpdateJob(this, retryIds, partialAllowed, true);
        }
    }

    /**
     * Fetches the page through the channel's provider and draws it on the widget background,
     * with the border and, if enabled, a status line with the update time.
     * @return the bitmap, or null if the page could not be fetched
     */
    public final Bitmap renderPage(ChannelInfo channel, int page, Rect widgetSize, int alpha, boolean statusBar) {
        float density = getResources().getDisplayMetrics().density;
        Rect size = widgetSize;
        // Hosts that report no size get the widget's minimum size
        if (size.width() <= 0 || size.height() <= 0)
            size = new Rect(0, 0, (int) (250 * density), (int) (180 * density));

        PageContents contents = null;
        try {
            contents = ChannelRegistry.fetchPage(httpClient, channel.channelNumber, new PageNumber(page, 1));
        } catch (Exception e) {
            Log.e("WidgetJobService", "Error fetching page " + page + " of " + channel, e);
        }
        if (contents == null || contents instanceof PageStatus || contents.clip == null)
            return null;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float textSize = 11 * density;
        int statusHeight = statusBar ? (int) (textSize * 1.5f) : 0;
        int border = Math.max(1, (int) density);
        Rect pageRect = new Rect(border, border, size.width() - border, size.height() - border - statusHeight);
        if (pageRect.width() <= 0 || pageRect.height() <= 0)
            return null;

        BitmapResult rendered = contents.renderFit(contents.clip, new Rect(0, 0, pageRect.width(), pageRect.height()),
                ((TeletextApplication) getApplicationContext()).fontHandler,
                new BitmapOptions(contents instanceof TextPage ? (int) (2 * density) : 0, Bitmap.Config.ARGB_8888, ColorUtils.setAlphaComponent(backgroundColor, alpha)));
        if (rendered == null || rendered.bitmap == null)
            return null;

        Bitmap bitmap = Bitmap.createBitmap(size.width(), size.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(ColorUtils.setAlphaComponent(backgroundColor, alpha));

        // The page keeps its aspect ratio, centred in its area
        Bitmap pageBitmap = rendered.bitmap;
        float scale = Math.min((float) pageRect.width() / pageBitmap.getWidth(), (float) pageRect.height() / pageBitmap.getHeight());
        int width = (int) (pageBitmap.getWidth() * scale);
        int height = (int) (pageBitmap.getHeight() * scale);
        int left = pageRect.left + (pageRect.width() - width) / 2;
        int top = pageRect.top + (pageRect.height() - height) / 2;
        paint.setFilterBitmap(true);
        canvas.drawBitmap(pageBitmap, null, new Rect(left, top, left + width, top + height), paint);

        if (statusBar) {
            paint.setColor(highlightColor);
            paint.setTextSize(textSize);
            String status = channel.getTitle() + "  " + page + "  " + DateFormat.getTimeFormat(this).format(new Date());
            canvas.drawText(status, border + textSize / 2, size.height() - border - statusHeight / 4f, paint);
        }

        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        canvas.drawRect(border / 2f, border / 2f, size.width() - border / 2f, size.height() - border / 2f, paint);
        return bitmap;
    }
}
