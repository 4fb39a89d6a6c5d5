/*
 * Robolectric tests that drive the main teletext screen as a user would, through its buttons, the
 * keypad dialog, touches, the back key, menu presses and incoming intents, and check which page it
 * ends on. Each test opens the screen with MainScreen.start on a channel, page and subpage. It
 * then acts and waits with await until the expected PageNumber is showing. The screen and its
 * controller are shared through MainScreen, and the pages come from the StubServer, which is
 * awaited once for the whole class.
 */
package it.selvitia.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainScreen.await;
import static testsupport.MainScreen.press;
import static testsupport.MainScreen.start;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.fragment.app.DialogFragment;
import app.teletext.page.MapArea;
import app.teletext.page.PageContents;
import app.teletext.page.PageNumber;
import app.teletext.page.Teletext;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import testsupport.MainScreen;
import testsupport.StubServer;

/**
 * Native graphics make view.draw produce real pixels, and the fixed size and density qualifiers
 * make view sizes the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class MainNavigationTest
{
    @BeforeClass
    public static void server() throws InterruptedException
    {
        // Runs once before any test, so every later start loads its pages from a server that is
        // already up.
        StubServer.await();
    }

    // Go to a page by number: keypad button, then three digit keys.
    @Test
    public void keypadOpensTypedPage() throws Exception
    {
        // Opens channel 80 on page 100, subpage 1. The second test checks that getCurrentPage
        // equals PageNumber(100, 1) after start.
        TeletextActivityMain main = start(80, 100, 1);
        main.navigationButtons.keypadButton.performClick();
        // Runs the pending fragment transaction so that findFragmentByTag finds the keypad instead
        // of returning null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment keypad = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DialogKeypadPage");
        // The three digits make 200, and await expects subpage 1.
        for (int key : new int[] {R.id.key_2, R.id.key_0, R.id.key_0})
            keypad.getDialog().findViewById(key).performClick();
        await(main, new PageNumber(200, 1));
        // The dialog may still be in the middle of its removal, so the check accepts any of three
        // dismissed states.
        MainScreen.run(500);
        assertTrue(keypad.isRemoving() || keypad.getDialog() == null || !keypad.getDialog().isShowing());
    }

    // Keypad: a number outside 100-899 opens nothing and the next digit starts a new number.
    @Test
    public void keypadRejectsOutOfRangeThenStartsOver() throws Exception
    {
        TeletextActivityMain main = start(80, 100, 1);
        // Opens the same keypad directly, without the toolbar button.
        KeypadDialog.show(main, null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment keypad = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DialogKeypadPage");
        // 9, 0, 0 makes 900, which is above 899, so no page load should start.
        for (int key : new int[] {R.id.key_9, R.id.key_0, R.id.key_0})
            keypad.getDialog().findViewById(key).performClick();
        // Gives any stray load time to happen before the test checks that the page is still 100.
        MainScreen.run(300);
        assertEquals(new PageNumber(100, 1), main.getCurrentPage());
        // If the rejected digits were still in the buffer, these keys would not make 101. Reaching
        // 101 shows that the entry started over.
        for (int key : new int[] {R.id.key_1, R.id.key_0, R.id.key_1})
            keypad.getDialog().findViewById(key).performClick();
        await(main, new PageNumber(101, 1));
    }

    // Next and previous page buttons.
    @Test
    public void nextAndPreviousPage() throws Exception
    {
        TeletextActivityMain main = start(80, 100, 1);
        main.navigationButtons.nextPageButton.performClick();
        await(main, new PageNumber(101, 1));
        main.navigationButtons.previousPageButton.performClick();
        await(main, new PageNumber(100, 1));
    }

    // Next page skips pages that are not present.
    @Test
    public void nextPageSkipsMissingPages() throws Exception
    {
        // Starts at 180. A single press must land on 200.
        TeletextActivityMain main = start(80, 180, 1);
        main.navigationButtons.nextPageButton.performClick();
        // await returns the loaded contents. Arriving at 200 with only the NOT_PRESENT marker also
        // fails the test.
        assertNotSame(PageContents.NOT_PRESENT, await(main, new PageNumber(200, 1)));
    }

    // Next and previous subpage buttons.
    @Test
    public void nextAndPreviousSubpage() throws Exception
    {
        TeletextActivityMain main = start(80, 200, 1);
        main.navigationButtons.nextSubpageButton.performClick();
        await(main, new PageNumber(200, 2));
        main.navigationButtons.previousSubpageButton.performClick();
        await(main, new PageNumber(200, 1));
    }

    // Tap on a link of the page opens the linked page.
    @Test
    public void tapOnLinkFollowsIt() throws Exception
    {
        TeletextActivityMain main = start(80, 100, 1);
        TeletextView view = main.teletextView;
        // Lets the page load and the view get its size before drawing.
        MainScreen.run(500);
        // Draws into an offscreen bitmap the size of the view, so a drawing pass has run before
        // the hit map is built.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        view.buildHitMap();
        MapArea link = null;
        // Keeps the last area that links to page 101. If there is none, link stays null and the
        // touch below throws.
        for (MapArea area : view.hitMap.areas)
            if (area.page.getPage() == 101)
                link = area;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the centre of the link's rectangle, 50 ms apart, form a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, link.area.centerX(), link.area.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, link.area.centerX(), link.area.centerY(), 0));
        await(main, new PageNumber(101, 1));
    }

    // Back returns through the history (a page in it stays locked in the cache until popped); with an empty history it
    // asks once more, then the screen exits.
    @Test
    public void backPopsHistoryThenExits() throws Exception
    {
        TeletextActivityMain main = start(80, 101, 1);
        // Going to 200 with the BUTTON source puts 101 into the history.
        main.showInterstitialThen(new PageNumber(200, 1), TeletextActivityMain.GoSource.BUTTON);
        await(main, new PageNumber(200, 1));
        // While 101 is in the history, its page number is in the cache's locked set.
        assertTrue(main.viewModel.pageLoader.cache.locked.contains(101));
        main.onBackPressed();
        await(main, new PageNumber(101, 1));
        // Popping 101 off the history removes it from the locked set.
        assertFalse(main.viewModel.pageLoader.cache.locked.contains(101));
        main.onBackPressed();
        // Lets the exit prompt post its toast and set exitPending before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, main.viewModel.exitPending.getValue());
        assertEquals(main.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        // The third back, with the prompt pending, finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // After the controller destroys the screen, the view model must have taken itself off the
        // config's listeners.
        MainScreen.controller.pause().stop().destroy();
        assertFalse(main.viewModel.config.listeners.contains(main.viewModel));
    }

    // Home button opens the channel's default page.
    @Test
    public void homeOpensDefaultPage() throws Exception
    {
        TeletextActivityMain main = start(80, 200, 2);
        main.navigationButtons.homeButton.performClick();
        await(main, new PageNumber(100, 1));
    }

    // Refresh loads the page again.
    @Test
    public void refreshReloadsPage() throws Exception
    {
        TeletextActivityMain main = start(80, 101, 1);
        // assertNotSame compares identity. A refresh must produce a new PageContents object, not
        // return the same instance again.
        PageContents before = main.viewModel.pageLoader.getContent();
        press(main, R.id.refresh);
        assertNotSame(before, await(main, new PageNumber(101, 1)));
    }

    // On a metered network, full prefetch (setting 3) stays on while data saver is off and stops when it is on.
    @Test
    public void prefetchOnAMeteredNetworkFollowsDataSaver() throws Exception
    {
        TeletextActivityMain main = start(80, 101, 1);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the default network as active. The next line checks that it counts as metered,
        // which the rest of the test depends on.
        shadowOf(connectivity).setDefaultNetworkActive(true);
        assertTrue(connectivity.isActiveNetworkMetered());
        main.viewModel.config.prefetching.setValue(3);
        shadowOf(connectivity).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED);
        // The prefetch mode is read only after refreshPage, so each change of the background
        // restriction takes effect through a refresh.
        main.viewModel.refreshPage();
        assertEquals(Teletext.PrefetchMode.FULL, main.viewModel.pageLoader.prefetch);
        shadowOf(connectivity).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        main.viewModel.refreshPage();
        assertEquals(Teletext.PrefetchMode.DISABLED, main.viewModel.pageLoader.prefetch);
    }

    // Zoom toggles fit-width and applies it to the scroll view; with fit-width a touch in the page body goes to the scroll view.
    @Test
    public void zoomTogglesFitWidth() throws Exception
    {
        TeletextActivityMain main = start(80, 100, 1);
        // With fit-width off, the scroll step is expected to equal this scale value, 10.
        main.settings.scaleModeLandscape.setValue(10);
        press(main, R.id.zoom);
        // The starting fit-width state is not fixed, so the test reads it after the first press
        // and checks both branches: fit on gives step 0, fit off gives 10.
        boolean fit = (Boolean) main.settings.fitScreenLandscape.value;
        assertEquals(fit ? 0 : 10, main.scrollView.scrollStep);
        press(main, R.id.zoom);
        assertEquals(!fit, main.settings.fitScreenLandscape.value);
        assertEquals(fit ? 10 : 0, main.scrollView.scrollStep);
        // Makes sure fit-width is on for the touch check. If fit was true, the second press turned
        // it off, and this third press turns it back on. If fit was false, it is already on.
        if (fit)
            press(main, R.id.zoom);
        long now = SystemClock.uptimeMillis();
        // The touch is at x 100, halfway down the view, which is in the page body and not in the
        // header.
        main.scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, main.scrollView.getHeight() / 2, 0));
        assertFalse(main.scrollView.startedInHeader);
    }

    // With a scroll limit the page gets the height it is handed, taller than the view, and scrolls.
    @Test
    @Config(qualifiers = "+land")
    public void scrollLimitMakesPageScrollable() throws Exception
    {
        TeletextActivityMain main = start(80, 100, 1);
        main.settings.fitScreenLandscape.setValue(false);
        main.settings.scaleModeLandscape.setValue(10);
        // Applies the scroll settings directly, instead of through the zoom button.
        main.applyScrollSettings();
        MainScreen.run(200);
        TeletextScrollView scrollView = main.scrollView;
        // The page is expected to be exactly as tall as the scroll view is wide. In landscape that
        // is more than the view's height, as the next line asserts.
        assertEquals(scrollView.getWidth(), main.teletextView.getHeight());
        assertTrue(main.teletextView.getHeight() > scrollView.getHeight());
        // The scroll lands at exactly 100 only if the content reaches at least 100 px below the
        // view.
        scrollView.scrollBy(0, 100);
        assertEquals(100, scrollView.getScrollY());
    }

    // A shortcut intent arriving at the open screen opens its channel and page.
    @Test
    public void shortcutIntentOpensChannelPage() throws Exception
    {
        TeletextActivityMain main = start(80, 100, 1);
        // newIntent hands the intent to the activity that is already running. The extras use the
        // same keys the pickers return.
        MainScreen.controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), TeletextActivityMain.class)
                .putExtra("it.selvitia.tt.channel_id", 80).putExtra("it.selvitia.tt.page", 200).putExtra("it.selvitia.tt.subpage", 2));
        await(main, new PageNumber(200, 2));
    }
}
