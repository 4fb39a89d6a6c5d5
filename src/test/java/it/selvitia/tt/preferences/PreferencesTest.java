/*
 * Robolectric tests for the settings screen. Each test opens ActivityPreferences and changes
 * preferences the way the framework would on a user action. It then checks the AppConfig values
 * the other screens read, along with the alarms, jobs and activity starts that follow. Before the
 * screen opens, the job queue and a field of the static GdprManager are reset, because they are
 * shared beyond a single test's activity.
 */
package it.selvitia.tt.preferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainScreen.run;

import android.app.AlarmManager;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;
import androidx.preference.TwoStatePreference;
import app.gdpr.GdprManager;
import app.settings.AppConfig;
import it.selvitia.tt.ActivityGdprEdit;
import it.selvitia.tt.R;
import it.selvitia.tt.TeletextApplication;
import it.selvitia.tt.widget.WidgetProvider;
import it.selvitia.util.preferences.BooleanSetting;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest
{
    private TeletextApplication app;
    private AppConfig config;
    private ActivityController<ActivityPreferences> controller;
    private PreferencesFragment fragment;

    @Before
    public void open() throws Exception
    {
        Screens.freshJobQueue();
        // GdprManager.instance is static shared state, so its pendingCollectors is cleared before
        // the application is prepared.
        GdprManager.instance.pendingCollectors = null;
        app = Screens.consented();
        config = app.config;
        controller = Robolectric.buildActivity(ActivityPreferences.class, new Intent(app, ActivityPreferences.class)).setup();
        fragment = (PreferencesFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        run(100);
    }

    /**
     * Does what a user's choice would do. The value is stored only if the change listener accepts
     * it, so a rejected value leaves the setting unchanged. Values are passed as strings, and the
     * tests below read them back as numbers.
     */
    private void choose(String key, String value)
    {
        ListPreference list = fragment.findPreference(key);
        if (list.callChangeListener(value))
            list.setValue(value);
    }

    // Job: each switch (stretch, fit, status bar, exit confirmation, animations, gestures) flips the setting the screens read.
    @Test
    public void switchesChangeTheirSettings()
    {
        // Map.of holds these nine pairs. Its iteration order is not fixed, but each switch is
        // checked on its own.
        for (Map.Entry<String, BooleanSetting> e : Map.of("limit_stretch_portrait", config.limitStretchPortrait,
                "fit_screen_landscape", config.fitScreenLandscape, "limit_stretch_landscape", config.limitStretchLandscape,
                "teletext_status_bar", config.teletextStatusBar, "exit_confirmation", config.exitConfirmation,
                "touch_page_animation", config.touchPageAnimation, "swipe_page_animation", config.swipePageAnimation,
                "gesture_double_touch", config.gestureDoubleTouch, "gesture_long_touch", config.gestureLongTouch).entrySet()) {
            boolean before = (Boolean) e.getValue().value;
            ((TwoStatePreference) fragment.findPreference(e.getKey())).performClick();
            // The key is the failure message, so a failure names the switch that did not flip.
            assertEquals(e.getKey(), !before, e.getValue().value);
        }
    }

    // Job: the list choices (layout, landscape scale, prefetching, page expiry) set the numbers the screens read.
    @Test
    public void listsChangeTheirSettings()
    {
        choose("layout_portrait", "1");
        choose("scale_mode_landscape", "2");
        choose("prefetching", "0");
        choose("page_expiration", "60");
        // The int is boxed, so the setting must hold an Integer equal to 1.
        assertEquals(1, config.layoutPortrait.value);
        assertEquals(2, config.scaleModeLandscape.value);
        assertEquals(0, config.prefetching.value);
        assertEquals(60, config.pageExpiration.value);
    }

    // Job: choosing a font sets the page font and the preview typeface.
    @Test
    public void fontChangesPageFontAndPreview()
    {
        choose("display_font_face", "Anonymous Pro");
        assertEquals("Anonymous Pro", config.displayFontFace.value);
        FontSelectPreference font = fragment.findPreference("display_font_face");
        // assertSame needs the font handler to return the very same Typeface instance that the
        // preview holds.
        assertSame(app.fontHandler.getTypeface("Anonymous Pro", (Boolean) config.displayFontBold.value), font.typeface);
        assertNotNull(font.typeface);
    }

    // Job: widget settings reschedule the refresh alarm and redraw the widgets on leaving.
    @Test
    public void widgetSettingsRescheduleAndRedraw()
    {
        // A widget must exist for the widget settings to have anything to reschedule or redraw.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.widget_channel);
        WidgetProvider.scheduleAlarm(app);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Clears every job, so the jobs checked later are only those queued by this screen.
        jobs.cancelAll();
        choose("widgets_reload", "900");
        // 900 seconds gives an alarm interval of 900,000 ms.
        assertEquals(900_000L, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().getIntervalMs());
        ((SeekBarPreference) fragment.findPreference("widgets_transparency")).setValue(50);
        assertEquals(50, config.widgetsTransparency.value);
        // No redraw job is queued while the screen is still open. The job with id 100 appears only
        // after pause and stop.
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        controller.pause().stop();
        assertEquals(100, jobs.getAllPendingJobs().get(0).getId());
    }

    // Job: the GDPR reset entry opens the consent editor.
    @Test
    public void gdprResetOpensConsentEditor() throws InterruptedException
    {
        run(1000);
        // recreate builds a new activity and fragment, so the fragment reference is looked up
        // again.
        controller.recreate();
        fragment = (PreferencesFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        Preference reset = fragment.findPreference("gdpr_reset");
        reset.performClick();
        // Reads the intent the reset entry started, to check which activity it targets.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ActivityGdprEdit.class.getName(), next.getComponent().getClassName());
    }
}
