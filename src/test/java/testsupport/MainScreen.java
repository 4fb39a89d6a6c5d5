/*
 * Drives the app from a launcher start to a shown teletext page, and holds the shared clock helper
 * run. start builds ActivityIntro with channel, page and subpage extras, then checks every 200 ms
 * for up to 20 rounds. Once the intro has started another activity, that intent builds
 * TeletextActivityMain, kept in the static controller, and await waits for the requested page.
 * Until then, a visible, clickable accept button is pressed each round. run advances Robolectric's
 * main looper and real time together in 50 ms steps.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import app.teletext.page.PageContents;
import app.teletext.page.PageNumber;
import it.selvitia.tt.ActivityIntro;
import it.selvitia.tt.TeletextActivityMain;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the main screen as a device does: launcher intent to ActivityIntro, consent accepted, then TeletextActivityMain. */
public final class MainScreen
{
    /**
     * Set by start so tests can drive the main activity's lifecycle later; each start replaces it.
     */
    public static ActivityController<TeletextActivityMain> controller;

    private MainScreen() {}

    public static TeletextActivityMain start(int channel, int page, int subpage) throws InterruptedException
    {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ActivityIntro.class)
                .putExtra("it.selvitia.tt.channel_id", channel).putExtra("it.selvitia.tt.page", page)
                .putExtra("it.selvitia.tt.subpage", subpage);
        Activity intro = Robolectric.buildActivity(ActivityIntro.class, intent).setup().get();
        // 20 rounds of 200 ms give the intro about 4 seconds of looper time before the
        // AssertionError.
        for (int step = 0; step < 20; step++) {
            run(200);
            Intent next = shadowOf(intro).getNextStartedActivity();
            if (next != null) {
                controller = Robolectric.buildActivity(TeletextActivityMain.class, next).setup();
                TeletextActivityMain main = controller.get();
                await(main, new PageNumber(page, subpage));
                return main;
            }
            // Only searched when nothing has started yet, so consent pages are answered one per
            // round.
            View accept = find(intro.getWindow().getDecorView());
            if (accept != null)
                accept.performClick();
        }
        throw new AssertionError("the intro did not open the main screen");
    }

    /** Runs the main looper until the page is current and its contents arrived; returns them. */
    public static PageContents await(TeletextActivityMain main, PageNumber page) throws InterruptedException
    {
        // At most 150 rounds of 100 ms, about 15 seconds; checking currentPage too means contents
        // present for another page do not end the wait.
        for (int i = 0; i < 150; i++) {
            Object contents = main.viewModel.pageStatus.getValue();
            if (page.equals(main.viewModel.currentPage.getValue()) && contents != null)
                return (PageContents) contents;
            run(100);
        }
        throw new AssertionError("page " + page + " not shown, current " + main.viewModel.currentPage.getValue());
    }

    /** Presses the toolbar button with this id, or else chooses the drawer item with it. */
    public static void press(TeletextActivityMain main, int id)
    {
        View button = main.findViewById(id);
        // A toolbar button that exists but is hidden falls through to the drawer, whose menu must
        // then hold an item with this id.
        if (button != null && button.getVisibility() == View.VISIBLE)
            button.performClick();
        else
            main.drawerItemListener.onNavigationItemSelected(main.drawerItemListener.navigationView.getMenu().findItem(id));
        // Idles the looper so work posted by the click is done before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void run(long millis) throws InterruptedException
    {
        // Rounds up to whole 50 ms steps: run(120) advances 150 ms, and run(0) does nothing.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives other threads time, which advancing the looper's clock alone
            // does not.
            Thread.sleep(50);
        }
    }

    private static View find(View view)
    {
        // A view that is not visible cuts off its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view.getId() == it.selvitia.tt.R.id.accept_button && view.isClickable())
            return view;
        // Depth-first: the first matching child found in layout order is returned.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }
}
