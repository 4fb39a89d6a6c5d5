/*
 * Drives the app from its launcher entry to the main screen in a bounded loop. Each round runs the
 * main looper for half a second and follows a started activity if one was requested; otherwise it
 * clicks one visible clickable view. The choice prefers a view whose resource name looks like an
 * accept word, or a refuse word when refusing, and falls back to the first view found. Once the
 * main screen is reached, the launcher waits for page contents, renders the window into a bitmap
 * and prints the channel, page and text.
 */
package it.selvitia.tt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.teletext.page.PageContents;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import testsupport.StubServer;

/**
 * The app's start, run in Robolectric as a device would run it (README "Start"): the launcher intent
 * to ActivityIntro, the consent pages answered by pressing their buttons, then the main screen with
 * the page from the stand-in teletext server. Saves target/screen.png and prints the page text.
 * Not a test: the test command does not run it (its name matches no test pattern).
 * Options: -Dchannel=ID -Dpage=N -Dsubpage=N (the shortcut extras), -Drefuse=true (refuse consent).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppLauncher
{
    @Test
    public void start() throws Exception
    {
        StubServer.await();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ActivityIntro.class);
        // Page and subpage are read only when a channel is given, defaulting to 100 and 1.
        if (System.getProperty("channel") != null) {
            intent.putExtra("it.selvitia.tt.channel_id", Integer.parseInt(System.getProperty("channel")));
            intent.putExtra("it.selvitia.tt.page", Integer.parseInt(System.getProperty("page", "100")));
            intent.putExtra("it.selvitia.tt.subpage", Integer.parseInt(System.getProperty("subpage", "1")));
        }
        Activity activity = Robolectric.buildActivity(ActivityIntro.class, intent).setup().get();
        // At most 20 rounds, so an intro page that never leads on ends the loop instead of
        // hanging.
        for (int step = 0; step < 20 && !(activity instanceof TeletextActivityMain); step++) {
            run(500);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // Any started activity is built as TeletextActivityMain from that intent, whatever
                // component the intent names.
                activity = Robolectric.buildActivity(TeletextActivityMain.class, next).setup().get();
                continue;
            }
            List<View> buttons = new ArrayList<>();
            collectButtons(activity.getWindow().getDecorView(), buttons);
            System.out.println("intro buttons: " + describe(buttons));
            View press = choose(buttons, Boolean.getBoolean("refuse"));
            // With no clickable view left the loop stops, and the cast below throws if the main
            // screen was never reached.
            if (press == null)
                break;
            System.out.println("pressing " + describe(List.of(press)));
            press.performClick();
        }
        TeletextActivityMain main = (TeletextActivityMain) activity;
        // Waits up to 100 rounds of 200 ms, about 20 seconds, for the page loader to get contents,
        // then one more second for drawing.
        for (int i = 0; i < 100 && main.viewModel.pageLoader.getContent() == null; i++)
            run(200);
        run(1000);
        View root = main.getWindow().getDecorView().getRootView();
        // The bitmap holds real pixels because the class runs in native graphics mode. Writing the
        // PNG fails if the target directory does not exist.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PageContents contents = main.viewModel.pageLoader.getContent();
        System.out.println("channel: " + main.viewModel.channelLive.getValue() + ", page: " + main.viewModel.currentPage.getValue());
        app.teletext.page.TextProvider text = main.getCopyableContent();
        // Text is printed only when the screen offers copyable text; other pages print just the
        // contents' string form.
        System.out.println(contents == null ? "(no page)" : text != null ? text.toText() : "(" + contents + ", image page without text)");
        System.out.println("screen saved to target/screen.png");
    }

    /**
     * Advances the paused main looper by 50 ms of fake time and also sleeps 50 ms of real time, so
     * background workers and the UI move on together. The duration is rounded up to a multiple of
     * 50: 120 gives three steps, 150 ms.
     */
    private static void run(long millis) throws InterruptedException
    {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first, parent before children. A view that is not VISIBLE is skipped along with its
     * whole subtree.
     */
    private static void collectButtons(View view, List<View> out)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view.isClickable() && view.hasOnClickListeners())
            out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectButtons(((ViewGroup) view).getChildAt(i), out);
    }

    /**
     * Lists each view, space separated, as its resource entry name or "?" when it has no id,
     * followed by its quoted text if it is a TextView.
     */
    private static String describe(List<View> views)
    {
        StringBuilder sb = new StringBuilder();
        for (View v : views)
            sb.append(v.getId() == View.NO_ID ? "?" : v.getResources().getResourceEntryName(v.getId()))
              .append(v instanceof TextView ? "\"" + ((TextView) v).getText() + "\"" : "").append(' ');
        return sb.toString();
    }

    /**
     * Returns the first view in tree order whose whole id name matches the pattern. Views without
     * an id count as an empty name and match neither pattern. Example: with refuse false and ids
     * accept_button and refuse_button, accept_button is chosen; with refuse true, refuse_button is
     * chosen.
     */
    private static View choose(List<View> buttons, boolean refuse)
    {
        for (View v : buttons) {
            String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
            if (refuse ? id.matches(".*(refuse|deny|reject|no|continue).*") : id.matches(".*(accept|agree|ok|yes|consent).*"))
                return v;
        }
        return buttons.isEmpty() ? null : buttons.get(0);
    }
}
