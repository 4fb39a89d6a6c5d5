/*
 * Checks the consent editor, opened after the main screen has started. The hooks are reset before
 * each test so counters and flags from earlier tests do not carry over. Each test starts the main
 * screen and builds ActivityGdprEdit, then runs the looper so the editor's views are bound. It
 * then acts on those views and checks the analytics collector, the crash-reporting flag or the
 * billing launch count.
 */
package it.selvitia.tt;

import static org.junit.Assert.*;
import static testsupport.Services.*;

import android.widget.CompoundButton;
import app.gdpr.GdprManager;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class GdprEditTest
{
    @BeforeClass
    public static void server() throws InterruptedException { StubServer.await(); }

    @Before
    public void reset() throws ReflectiveOperationException { resetHooks(); }

    // Editing consent later: the analytics switch shows the choice, turning it off withdraws consent and stops collection on leaving.
    @Test
    public void editConsentLater() throws Exception
    {
        // Asserting non-null turns a failed start into a clear failure here rather than a later
        // exception.
        assertNotNull(startMain());
        ActivityController<ActivityGdprEdit> edit = Robolectric.buildActivity(ActivityGdprEdit.class).setup();
        run(1000);
        CompoundButton analytics = edit.get().findViewById(R.id.gdpr_switch);
        assertTrue(analytics.isChecked());

        analytics.performClick();
        run(300);
        assertFalse(GdprManager.instance.findCollector("AnalyticsGdpr").hasConsent());
        // The collection flag is checked only after leaving, so the editor goes through pause,
        // stop and destroy and the looper runs before the flag is read.
        edit.pause().stop().destroy();
        run(300);
        assertEquals(Boolean.FALSE, com.google.firebase.TestHooks.crashlyticsCollectionEnabled);
    }

    // Editing consent later: the remove-ads button launches the purchase flow.
    @Test
    public void removeAdsFromConsentEditor() throws Exception
    {
        assertNotNull(startMain());
        ActivityGdprEdit edit = Robolectric.buildActivity(ActivityGdprEdit.class).setup().get();
        run(1000);
        assertEquals(android.view.View.VISIBLE, edit.findViewById(R.id.removeAdsContainer).getVisibility());
        edit.findViewById(R.id.btnRemoveAds).performClick();
        run(500);
        // Counts purchase-flow launches since the hooks were reset before this test, so exactly
        // one click gives 1.
        assertEquals(1, com.android.billingclient.api.TestHooks.getLaunchCount());
    }
}
