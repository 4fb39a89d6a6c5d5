/*
 * Exercises the main screen's menu, drawer and long-press actions, one test each, on channel 80 at
 * page 100 or 101 from the local server. Each test starts the screen through the shared start
 * helper and triggers an action by menu id, view click or long click. It then checks what
 * Robolectric recorded: the next started activity, the latest toast, pinned shortcuts, stored
 * bookmarks, a shown dialog or the speech engine's spoken text. Two private helpers save a
 * bookmark and unwrap a chooser intent.
 */
package it.selvitia.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainScreen.await;
import static testsupport.MainScreen.press;
import static testsupport.MainScreen.start;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import androidx.fragment.app.DialogFragment;
import app.bookmarks.BookmarkManager;
import app.teletext.page.PageNumber;
import app.teletext.providers.ChannelRegistry;
import it.selvitia.tt.bookmarks.Bookmark;
import it.selvitia.util.Speech;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import testsupport.MainScreen;
import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class MainActionsTest
{
    @BeforeClass
    public static void server() throws InterruptedException
    {
        StubServer.await();
    }

    /**
     * Adds the bookmark to the activity's own store and saves it, then idles the main looper so
     * work triggered by the save runs before the test acts. The name is left empty because the
     * tests match bookmarks by page.
     */
    private static void bookmark(TeletextActivityMain main, int channel, int page)
    {
        main.bookmarkStore.add(new Bookmark(ChannelRegistry.channelsById.get(channel), page, ""));
        main.bookmarkManager.save(main.bookmarkStore);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started activity, asserts it is a chooser and returns the intent wrapped in
     * it. That activity is consumed, so a later call sees the one after it.
     */
    private static Intent chosen(TeletextActivityMain main)
    {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // Add bookmark: stored and read back by a new bookmark manager.
    @Test
    public void addBookmarkIsStored() throws Exception
    {
        TeletextActivityMain main = start(80, 101, 1);
        // Pressed twice on the same page, yet one bookmark is expected, so a second add of page
        // 101 must not store a duplicate.
        press(main, R.id.add_bookmark);
        press(main, R.id.add_bookmark);
        // A fresh BookmarkManager reads what reached storage, not the activity's in-memory store.
        assertEquals(1, new BookmarkManager(main).load().forChannel(main.getCurrentChannel()).size());
        assertEquals(101, new BookmarkManager(main).load().forChannel(main.getCurrentChannel()).get(0).page);
    }

    // Add bookmark: refused with a toast once 100 bookmarks are stored.
    @Test
    public void addBookmarkRefusedAtLimit() throws Exception
    {
        TeletextActivityMain main = start(80, 101, 1);
        // Adds 100 bookmarks, pages 700 to 799, to the in-memory store only, without saving. The
        // press must be refused, so nothing is saved and a fresh manager finds 0.
        for (int page = 700; page < 800; page++)
            main.bookmarkStore.add(new Bookmark(main.getCurrentChannel(), page, ""));
        press(main, R.id.add_bookmark);
        assertEquals(main.getString(2131951686), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new BookmarkManager(main).load().forChannel(main.getCurrentChannel()).size());
    }

    // Next / previous bookmark: long press on the subpage buttons cycles the channel's bookmarks.
    @Test
    public void nextAndPreviousBookmark() throws Exception
    {
        TeletextActivityMain main = start(80, 100, 1);
        bookmark(main, 80, 101);
        bookmark(main, 80, 200);
        // Starting from page 100 with bookmarks 101 and 200, next goes to 101. Previous from 101
        // then wraps round to 200, the last bookmark.
        main.navigationButtons.nextSubpageButton.performLongClick();
        await(main, new PageNumber(101, 1));
        main.navigationButtons.previousSubpageButton.performLongClick();
        await(main, new PageNumber(200, 1));
    }

    // Next bookmarked channel: long press on the next page button opens the other bookmarked channel.
    @Test
    public void nextBookmarkedChannel() throws Exception
    {
        TeletextActivityMain main = start(80, 100, 1);
        bookmark(main, 80, 101);
        // A bookmark on channel 1 makes it a second bookmarked channel: next switches to 1 and
        // previous returns to 80.
        bookmark(main, 1, 100);
        main.navigationButtons.nextPageButton.performLongClick();
        MainScreen.run(300);
        assertEquals(1, main.getCurrentChannel().channelNumber);
        main.navigationButtons.previousPageButton.performLongClick();
        MainScreen.run(300);
        assertEquals(80, main.getCurrentChannel().channelNumber);
    }

    // Bookmarked channel: with only the current channel bookmarked, a toast says so.
    @Test
    public void onlyThisChannelBookmarkedGivesToast() throws Exception
    {
        TeletextActivityMain main = start(80, 100, 1);
        bookmark(main, 80, 101);
        main.navigationButtons.nextPageButton.performLongClick();
        // With channel 80 the only bookmarked channel, next and previous show different messages;
        // previous shows no_bookmarks.
        assertEquals(main.getString(2131951688), ShadowToast.getTextOfLatestToast());
        main.navigationButtons.previousPageButton.performLongClick();
        assertEquals(main.getString(R.string.no_bookmarks), ShadowToast.getTextOfLatestToast());
    }

    // Quick bookmark popup: tapping the page label lists the bookmarks; a row opens its page.
    @Test
    public void quickBookmarkPopupOpensBookmark() throws Exception
    {
        TeletextActivityMain main = start(80, 100, 1);
        bookmark(main, 80, 200);
        main.menuController.anchorView.performClick();
        // Idling after the click lets the popup show before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.menuController.popupMenu.isShowing());
        // Item 0 is the only bookmark, page 200.
        main.menuController.popupMenu.performItemClick(0);
        await(main, new PageNumber(200, 1));
    }

    // Share page as image: a PNG from the FileProvider sent through the chooser.
    @Test
    public void sharePageAsImage() throws Exception
    {
        TeletextActivityMain main = start(80, 100, 1);
        press(main, R.id.share);
        Intent send = chosen(main);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // Only the scheme and authority are compared. Reading one byte shows the provider can open
        // the stream.
        assertEquals("content://it.selvitia.tt.fileprovider", stream.getScheme() + "://" + stream.getAuthority());
        assertTrue(main.getContentResolver().openInputStream(stream).read() >= 0);
    }

    // Share page as text.
    @Test
    public void sharePageAsText() throws Exception
    {
        TeletextActivityMain main = start(80, 101, 1);
        press(main, R.id.share_text);
        Intent send = chosen(main);
        assertEquals("text/plain", send.getType());
        // Relies on page 101 from the local server containing this phrase.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Aktuelle Meldungen"));
    }

    // Translate: the page text goes to the translator app through PROCESS_TEXT.
    @Test
    public void translateSendsTextToTranslator() throws Exception
    {
        // The translator activity and a PROCESS_TEXT filter for text/plain are registered before
        // start, so the menu action can resolve to that component.
        ComponentName translator = new ComponentName("com.google.android.apps.translate", "com.google.android.apps.translate.Copydrop");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(translator);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PROCESS_TEXT);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(translator, filter);
        TeletextActivityMain main = start(80, 101, 1);
        press(main, R.id.translate_google);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PROCESS_TEXT, sent.getAction());
        assertEquals(translator, sent.getComponent());
        assertTrue(sent.getStringExtra(Intent.EXTRA_PROCESS_TEXT).contains("Aktuelle Meldungen"));
    }

    // Read aloud: the engine's data check, then the page text is spoken; the engine reports the end on its own thread.
    @Test
    public void readAloudStartsSpeech() throws Exception
    {
        TeletextActivityMain main = start(80, 101, 1);
        press(main, R.id.speech);
        Intent check = shadowOf(main).getNextStartedActivity();
        assertEquals("android.speech.tts.engine.CHECK_TTS_DATA", check.getAction());
        ShadowTextToSpeech.addLanguageAvailability(main.viewModel.speech.locale);
        // Result code 1 is the text-to-speech engine's pass code for the data check. The locale is
        // made available just before, so the check passes for it.
        shadowOf(main).receiveResult(check, 1, new Intent());
        MainScreen.run(300);
        // onInit is called by hand with SUCCESS so that speaking can start.
        shadowOf(main.viewModel.speech.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(shadowOf(main.viewModel.speech.tts).getLastSpokenText().contains("Aktuelle Meldungen"));
        Speech speech = main.viewModel.speech;
        Throwable[] thrown = new Throwable[1];
        // The completion callback runs on its own thread as an engine's would. A throwable there
        // would not fail the test by itself, so it is caught into the array and asserted null
        // after join.
        Thread engine = new Thread(() -> {
            try {
                // Passes the current request count, as a string, as the utterance id.
                speech.onUtteranceCompleted(String.valueOf(speech.requestCount));
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        engine.start();
        engine.join();
        assertNull(thrown[0]);
        // Idling runs any work that thread posted to the main looper before READY is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Speech.SpeechStatus.READY, main.viewModel.speechStatus.getValue());
    }

    // Add to home screen: a pinned shortcut opening this channel and page.
    @Test
    public void addToHomeScreenPinsShortcut() throws Exception
    {
        TeletextActivityMain main = start(80, 101, 1);
        // Declares pinning supported before the press.
        shadowOf(main.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(true);
        press(main, R.id.add_home_screen);
        // get(0) is the shortcut just requested, the only one pinned in this test.
        ShortcutInfo shortcut = main.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals(80, shortcut.getIntent().getIntExtra("it.selvitia.tt.channel_id", 0));
        assertEquals(101, shortcut.getIntent().getIntExtra("it.selvitia.tt.page", 0));
    }

    // Open provider site in the browser.
    @Test
    public void openProviderSite() throws Exception
    {
        TeletextActivityMain main = start(80, 100, 1);
        press(main, R.id.open_site);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://teletext.zdf.de/teletext/zdf/", view.getDataString());
    }

    // Help drawer item opens the help screen.
    @Test
    public void helpOpensHelpScreen() throws Exception
    {
        TeletextActivityMain main = start(80, 100, 1);
        press(main, R.id.help);
        assertEquals(ActivityHelp.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // About drawer item shows the About dialog.
    @Test
    public void aboutShowsDialog() throws Exception
    {
        TeletextActivityMain main = start(80, 100, 1);
        press(main, R.id.info);
        DialogFragment about = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DialogAbout");
        assertTrue(about.getDialog().isShowing());
    }

    // Report a problem: the dialog, then OK sends an e-mail with the page in the subject.
    @Test
    public void reportProblemSendsMail() throws Exception
    {
        TeletextActivityMain main = start(80, 101, 1);
        press(main, R.id.notify_problem);
        DialogFragment report = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("REPORT_PROBLEM_DIALOG");
        // button1 is the dialog's positive button. Idling then lets the mail intent start before
        // it is read.
        report.getDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support+error@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject must contain the current page number, 101.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("101"));
    }

    // Drawer button opens the drawer.
    @Test
    public void drawerButtonOpensDrawer() throws Exception
    {
        TeletextActivityMain main = start(80, 100, 1);
        main.menuController.drawerButton.performClick();
        View root = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // The drawer slides in over several frames. The window is drawn 20 times with 50 ms of
        // looper time between draws so the animation can finish before visibility is checked.
        for (int frame = 0; frame < 20; frame++) {
            MainScreen.run(50);
            root.draw(canvas);
        }
        assertTrue(main.drawerLayout.isDrawerVisible(Gravity.START));
    }
}
