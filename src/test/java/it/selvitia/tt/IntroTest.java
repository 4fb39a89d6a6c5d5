/*
 * Walks the first-start consent path and its branches, with the consent, analytics and
 * crash-reporting libraries replaced by test hooks. The hooks count forms shown, record logged
 * events and hold collection flags. Each test starts from reset hooks, launches the intro
 * activity, presses buttons by resource name and follows the next activity, then checks the
 * collectors held by GdprManager. The last test writes a consent status into the preferences the
 * consent hooks use and restarts the ads collector to see how each status maps to GDPR
 * applicability.
 */
package it.selvitia.tt;

import static org.junit.Assert.*;
import static testsupport.Services.*;

import android.app.Activity;
import android.content.Context;
import app.consent.ConsentManager;
import app.gdpr.GdprManager;
import com.google.android.ump.ConsentInformation;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class IntroTest
{
    @BeforeClass
    public static void server() throws InterruptedException { StubServer.await(); }

    @Before
    public void reset() throws ReflectiveOperationException { resetHooks(); }

    // First start: the consent form, then each page alone once slid in (the start-up overlay gone), the analytics
    // page accepted (collection on), then the main screen showing a page.
    @Test
    public void firstStartReachesMainScreenShowingPage() throws Exception
    {
        ActivityIntro intro = (ActivityIntro) launch();
        TeletextActivityMain main = null;
        while (main == null) {
            assertFalse(intro.overlayContainer.isShown());
            for (Object page : intro.screens)
                assertEquals(page == intro.screens.get(intro.screenIndex), ((androidx.fragment.app.Fragment) page).getView().isShown());
            assertTrue(press(intro, "accept_button"));
            main = next(intro);
        }
        // Waits up to about 20 seconds, 100 rounds of 200 ms, for the page loader to get contents.
        for (int i = 0; i < 100 && main.viewModel.pageLoader.getContent() == null; i++)
            run(200);
        // Exactly one form was shown across the whole start, so the consent form was not requested
        // a second time.
        assertEquals(1, com.google.android.ump.TestHooks.getFormsShown());
        assertEquals(Boolean.TRUE, com.google.firebase.TestHooks.crashlyticsCollectionEnabled);
        assertTrue(GdprManager.instance.findCollector("AnalyticsGdpr").hasConsent());
        assertNotNull("page shown", main.viewModel.pageLoader.getContent());
    }

    // Analytics: leaving the main screen logs the page shown with its channel.
    @Test
    public void pageShowEventLogged() throws Exception
    {
        startMain();
        // Pause and stop only, no destroy; the looper then runs before the recorded events are
        // scanned.
        mainController.pause().stop();
        run(200);
        boolean logged = false;
        for (com.google.firebase.TestHooks.Event e : com.google.firebase.TestHooks.events)
            logged |= e.name.equals("PAGE_SHOW") && e.params.getString("CHANNEL") != null;
        assertTrue(com.google.firebase.TestHooks.events.toString(), logged);
    }

    // Refusing ads consent leads to the paywall instead of the main screen.
    @Test
    public void refusalShowsPaywall() throws Exception
    {
        // Set before launch so the consent form refuses from its first showing.
        com.google.android.ump.TestHooks.setRefuse(true);
        Activity intro = launch();
        assertTrue(intro.findViewById(R.id.paywall).isShown());
        // A null result means no further activity was started after the paywall.
        assertNull(next(intro));
        assertFalse(GdprManager.instance.findCollector("CmpGdpr").hasConsent());
    }

    // Analytics page refused: collection off, the app still opens.
    @Test
    public void analyticsRefuse() throws Exception
    {
        Activity intro = launch();
        assertTrue(press(intro, "refuse_button"));
        assertNotNull(next(intro));
        assertEquals(Boolean.FALSE, com.google.firebase.TestHooks.crashlyticsCollectionEnabled);
        assertFalse(GdprManager.instance.findCollector("AnalyticsGdpr").hasConsent());
    }

    // UMP status -> GDPR applicability (1 applies, 2 does not) and consent of the ads collector.
    @Test
    public void consentStatusMapping() throws Exception
    {
        Activity intro = launch();
        ConsentManager cmp = (ConsentManager) GdprManager.instance.findCollector("CmpGdpr");
        assertTrue("obtained: applies", cmp.isGdprApplies());
        assertTrue("obtained with consent", cmp.hasConsent());

        // Each pair holds a UMP status and whether GDPR should then apply: NOT_REQUIRED expects
        // no, REQUIRED expects yes.
        int[][] cases = {{ConsentInformation.ConsentStatus.NOT_REQUIRED, 0}, {ConsentInformation.ConsentStatus.REQUIRED, 1}};
        for (int[] c : cases) {
            RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.ump.standin", Context.MODE_PRIVATE)
                    .edit().putInt("consent_status", c[0]).commit();
            com.google.android.ump.TestHooks.reset();
            // The same collector is restarted on the same intro activity for each case, and the
            // looper runs before applicability is read.
            cmp.start((androidx.fragment.app.FragmentActivity) intro);
            run(300);
            assertEquals("status " + c[0], c[1] == 1, cmp.isGdprApplies());
        }
    }
}
