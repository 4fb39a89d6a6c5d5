/*
 * Robolectric tests of how the main activity shows ads: the banner's placeholder and fill, an
 * interstitial before a page change and its cap, banner click logging and its click cap, and the
 * native ad and its placeholder on large landscape screens. Each test starts the activity with
 * startMain and checks views and counters through the test hooks of the ad, Firebase and billing
 * libraries.
 */
package ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Services.*;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.teletext.page.PageNumber;
import com.google.android.gms.ads.TestHooks;
import it.selvitia.tt.TeletextActivityMain;
import it.selvitia.tt.TeletextApplication;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import testsupport.StubServer;

/**
 * Every test runs on a phone-sized xhdpi screen unless it overrides the qualifiers, as the two
 * native-ad tests do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AdsTest
{
    /**
     * The class waits once for the stub server before any test runs.
     */
    @BeforeClass
    public static void server() throws InterruptedException { StubServer.await(); }

    /**
     * Hooks are reset before every test, so fill switched on by one test does not reach the next;
     * tests without setFill expect no fill.
     */
    @Before
    public void reset() throws ReflectiveOperationException { resetHooks(); }

    // Banner: no fill shows the offline placeholder; a filled ad replaces it.
    @Test
    public void bannerPlaceholderThenFilledAd() throws Exception
    {
        TeletextActivityMain main = startMain();
        AdMobBanner banner = main.adManager.banner;
        assertNotNull(banner);
        // At least one ad load must have been requested while the activity started, even without
        // fill.
        assertTrue(TestHooks.getLoadRequests() > 0);
        assertEquals(View.VISIBLE, banner.placeholder.getVisibility());

        TestHooks.setFill(true);
        // A second activity is built after fill is switched on, so its banner loads a filled ad.
        main = org.robolectric.Robolectric.buildActivity(TeletextActivityMain.class).setup().get();
        run(1000);
        banner = main.adManager.banner;
        assertEquals(View.VISIBLE, banner.adView.getVisibility());
        assertNotEquals(View.VISIBLE, banner.placeholder.getVisibility());
    }

    // Interstitial: shown before a page change while under its cap, skipped once the cap is reached.
    @Test
    public void interstitialBeforePageChangeUnderCap() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        widgets.bindAppWidgetIdIfAllowed(1, new ComponentName(app, it.selvitia.tt.widget.WidgetProvider.class));
        TestHooks.setFill(true);
        TeletextActivityMain main = startMain();
        // With fill on, an interstitial is loaded before the first page change.
        assertNotNull(main.adManager.interstitial.interstitialAd);

        main.showInterstitialThen(new PageNumber(101, 1), TeletextActivityMain.GoSource.BUTTON);
        run(1000);
        assertEquals(101, ((PageNumber) main.viewModel.currentPage.getValue()).getPage());
        // The interstitial shown before page 101 is counted under Interstitial.count in the
        // AdLimits preferences.
        assertEquals(1, app.getSharedPreferences("AdLimits", Context.MODE_PRIVATE).getInt("Interstitial.count", 0));

        run(1000);
        main.showInterstitialThen(new PageNumber(200, 1), TeletextActivityMain.GoSource.BUTTON);
        run(1000);
        assertEquals(200, ((PageNumber) main.viewModel.currentPage.getValue()).getPage());
        // The page still changes to 200, but no second interstitial is counted.
        assertEquals("cap of one reached", 1, app.getSharedPreferences("AdLimits", Context.MODE_PRIVATE).getInt("Interstitial.count", 0));
    }

    // Banner clicks: each is logged as AD_CLICKED; the click that reaches the cap hides the banner for its placeholder.
    @Test
    public void bannerClickLoggedAndCapped() throws Exception
    {
        ((TeletextApplication) RuntimeEnvironment.getApplication()).remoteSettings.adBannerMaxClicks.setValue(1);
        // The remote click cap was set to 1 just above, so the first click reaches it.
        TestHooks.setFill(true);
        TeletextActivityMain main = startMain();
        AdMobBanner banner = main.adManager.banner;
        banner.adView.getChildAt(0).performClick();
        assertEquals("AD_CLICKED", com.google.firebase.TestHooks.events.get(com.google.firebase.TestHooks.events.size() - 1).name);
        // Reaching the cap removes the ad view and brings the placeholder back.
        assertNull(banner.adView);
        assertEquals(View.VISIBLE, banner.placeholder.getVisibility());
    }

    // Native ad: on a large landscape screen the native ad is loaded and shown in its container instead of the banner.
    @Test
    @Config(qualifiers = "xlarge-land")
    public void nativeAdOnLargeScreen() throws Exception
    {
        TestHooks.setFill(true);
        TeletextActivityMain main = startMain();
        assertNull(main.adManager.banner);
        ViewGroup container = main.findViewById(2131361872);
        assertEquals("Test ad", ((TextView) container.findViewById(2131361887)).getText().toString());
    }

    // Native ad with no fill: the offline placeholder shows, and pressing it starts the remove-ads purchase.
    @Test
    @Config(qualifiers = "xlarge-land")
    public void nativePlaceholderStartsPurchase() throws Exception
    {
        TeletextActivityMain main = startMain();
        ViewGroup container = main.findViewById(2131361872);
        // Without fill, the placeholder inside the native container is clicked, which must launch
        // exactly one billing flow.
        container.findViewById(2131361878).performClick();
        run(500);
        assertEquals(1, com.android.billingclient.api.TestHooks.getLaunchCount());
    }
}
