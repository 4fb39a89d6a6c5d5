/*
 * Exercises the home-screen widget under Robolectric in three tests: configuring a widget from the
 * bookmark list, drawing a page from the local teletext server into it, and the provider's update
 * and delete broadcasts. Each test starts from a freshly created widget id. Each test reads that
 * widget's choice from the SharedPreferences held by the app's widget settings. There the key is
 * the widget id as a decimal string, and the value packs the channel and page as channel << 16 |
 * page. The server must be listening before the first test, and the job queue is cleared before
 * each one.
 */
package it.selvitia.tt.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainScreen.run;
import static testsupport.Screens.row;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import app.bookmarks.ui.BookmarkListFragment;
import app.teletext.PageInfo;
import app.teletext.providers.ChannelRegistry;
import it.selvitia.tt.R;
import it.selvitia.tt.TeletextApplication;
import it.selvitia.tt.bookmarks.Bookmark;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest
{
    private TeletextApplication app;
    private ShadowAppWidgetManager widgets;
    private SharedPreferences prefs;
    private int id;

    /**
     * Runs once for the class and blocks until the local server accepts connections, or fails
     * after 600 tries.
     */
    @BeforeClass
    public static void server() throws Exception
    {
        StubServer.await();
    }

    @Before
    public void setUp() throws ReflectiveOperationException
    {
        // Clears the enqueuers JobIntentService keeps statically, so work enqueued by this test
        // reaches this test's application rather than an earlier one.
        testsupport.Screens.freshJobQueue();
        // Gives the application with its channel registry built, the state the intro leaves after
        // consent.
        app = testsupport.Screens.consented();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        prefs = (SharedPreferences) app.widgetSettings.preferences;
        // Registers a new widget with the channel layout on the shadow manager; its id keys every
        // preference the test reads or writes.
        id = widgets.createWidget(WidgetProvider.class, R.layout.widget_channel);
    }

    // Job: configure a new widget with a bookmark -> RESULT_OK, the bookmark stored and shown.
    @Test
    public void configureWithBookmark() throws InterruptedException
    {
        PageInfo store = new PageInfo();
        // Channel 80, page 200, empty third argument; it is saved so the configure screen's list
        // has something to show.
        store.add(new Bookmark(ChannelRegistry.channelsById.get(80), 200, ""));
        app.bookmarkManager.save(store);
        WidgetConfigureActivity activity = Robolectric.buildActivity(WidgetConfigureActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetConfigureActivity.class)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        // Lets the main looper run for 200 ms so the bookmark list is filled before a row is
        // looked up.
        run(200);
        BookmarkListFragment fragment = (BookmarkListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.general_fragment);
        // Clicks the row at adapter position 1; the assertions below expect that click to choose
        // the saved bookmark.
        row(fragment.recyclerList, 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Worked value: 80 << 16 is 5242880, plus 200 gives 5243080; the default 0 would mean
        // nothing was stored.
        assertEquals(80 << 16 | 200, prefs.getInt(Integer.toString(id), 0));
        // The configure step must also redraw the widget, whose channel label has to show the
        // bookmarked channel's title.
        assertEquals(ChannelRegistry.channelsById.get(80).getTitle(), ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_channel)).getText().toString());
    }

    // Job: the update job draws the bookmarked page from the server into the widget.
    @Test
    public void jobDrawsBookmarkedPage()
    {
        // Seeds the choice directly, skipping the configure screen: 80 << 16 | 100 is 5242980.
        prefs.edit().putInt(Integer.toString(id), 80 << 16 | 100).commit();
        WidgetJobService service = Robolectric.setupService(WidgetJobService.class);
        // onHandleWork is called on the test thread, so the widget is drawn by the time it
        // returns; the extra's key must match the one the service reads.
        service.onHandleWork(new Intent().putExtra("it.selvitia.tt.INTENT_EXTRA_WIDGET_IDS", new int[] {id}));
        View view = widgets.getViewFor(id);
        assertEquals(app.getString(R.string.widget_page) + " 100", ((TextView) view.findViewById(R.id.widget_page)).getText().toString());
        Bitmap page = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.widget_image)).getDrawable()).getBitmap();
        // Only checks that a non-empty bitmap reached the image view, not its pixels.
        assertTrue(page.getWidth() > 0 && page.getHeight() > 0);
    }

    // Job: the provider's update schedules the refresh alarm and the job; deleting a widget forgets its bookmark.
    @Test
    public void providerUpdateAndDelete()
    {
        prefs.edit().putInt(Integer.toString(id), 80 << 16 | 100).commit();
        // Delivers the update broadcast straight to a new provider instance, as the system would.
        new WidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        assertEquals(100, ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0).getId());
        new WidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Deletion must remove the key itself; a value reset to 0 would still make contains true.
        assertFalse(prefs.contains(Integer.toString(id)));
    }
}
