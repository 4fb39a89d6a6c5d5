/*
 * Checks that the create-shortcut flow of ActivityShortcut returns a launcher shortcut for a
 * stored bookmark. One bookmark, channel 80 page 200 named Sport, is saved before the activity
 * starts, so the bookmark list can show it. Clicking that row must finish the activity with
 * RESULT_OK. The result must carry the bookmark's name and an inner intent that opens
 * ActivityIntro with the channel and page as extras.
 */
package it.selvitia.tt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainScreen.run;
import static testsupport.Screens.row;

import android.app.Activity;
import android.content.Intent;
import app.bookmarks.ui.BookmarkListFragment;
import app.teletext.PageInfo;
import app.teletext.providers.ChannelRegistry;
import it.selvitia.tt.bookmarks.Bookmark;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityShortcutTest
{
    // Job: the launcher's create-shortcut picker returns a shortcut that opens the chosen bookmark.
    @Test
    public void pickedBookmarkBecomesShortcut() throws InterruptedException
    {
        TeletextApplication app = testsupport.Screens.consented();
        PageInfo store = new PageInfo();
        store.add(new Bookmark(ChannelRegistry.channelsById.get(80), 200, "Sport"));
        app.bookmarkManager.save(store);
        ActivityShortcut activity = Robolectric.buildActivity(ActivityShortcut.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(app, ActivityShortcut.class)).setup().get();
        // Lets the fragment load and bind the saved bookmarks before a row is clicked.
        run(200);
        BookmarkListFragment fragment = (BookmarkListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.general_fragment);
        // Row 1, not 0: the saved bookmark is expected in the list's second row.
        row(fragment.recyclerList, 1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Sport", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent open = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ActivityIntro.class.getName(), open.getComponent().getClassName());
        // A default of 0 makes a missing extra fail the comparison rather than pass by accident.
        assertEquals(80, open.getIntExtra("it.selvitia.tt.channel_id", 0));
        assertEquals(200, open.getIntExtra("it.selvitia.tt.page", 0));
    }
}
