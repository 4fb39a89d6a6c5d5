/*
 * Robolectric tests for the bookmark list inside SelectBookmarkActivity. Before each test, three
 * bookmarks are saved through the application's BookmarkManager: two on channel 80 and one on
 * channel 1. The activity is then built and its list fragment is found. The tests click and
 * long-press rows, use the action-mode menu and dialogs, and check either the activity's result or
 * what the manager loads back after the activity is destroyed.
 */
package it.selvitia.tt.bookmark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainScreen.run;
import static testsupport.Screens.row;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import androidx.fragment.app.DialogFragment;
import app.bookmarks.BookmarkManager;
import app.bookmarks.ui.BookmarkListFragment;
import app.bookmarks.ui.EditBookmarkNameDialog;
import app.bookmarks.ui.ListItem;
import app.teletext.PageInfo;
import app.teletext.page.ChannelInfo;
import app.teletext.providers.ChannelRegistry;
import it.selvitia.tt.R;
import it.selvitia.tt.TeletextApplication;
import it.selvitia.tt.bookmarks.Bookmark;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarkListTest
{
    private BookmarkManager manager;
    private ActivityController<SelectBookmarkActivity> controller;
    private SelectBookmarkActivity activity;
    private BookmarkListFragment fragment;
    private ChannelInfo zdf;

    @Before
    public void open() throws InterruptedException
    {
        // The seeded store and the later checks share this application's bookmark manager.
        TeletextApplication app = testsupport.Screens.consented();
        manager = app.bookmarkManager;
        zdf = ChannelRegistry.channelsById.get(80);
        PageInfo store = new PageInfo();
        // Only the page-100 bookmark has a label. The channel-1 bookmark at 103 is never matched
        // by position or savedZdf.
        store.add(new Bookmark(zdf, 100, "News"));
        store.add(new Bookmark(zdf, 200, ""));
        store.add(new Bookmark(ChannelRegistry.channelsById.get(1), 103, ""));
        // The bookmarks are saved before the activity is built, so the list loads them when it
        // opens.
        manager.save(store);
        controller = Robolectric.buildActivity(SelectBookmarkActivity.class, new Intent(app, SelectBookmarkActivity.class)).setup();
        activity = controller.get();
        fragment = (BookmarkListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.general_fragment);
        // Lets the list fill before a test looks up rows.
        run(200);
    }

    /**
     * Returns the adapter index of the channel-80 bookmark for the given page, or -1 when it is
     * absent, as after a deletion. Items whose payload is not a Bookmark are skipped.
     */
    private int position(int page)
    {
        for (int i = 0; i < fragment.bookmarkAdapter.items.size(); i++) {
            Object item = ((ListItem) fragment.bookmarkAdapter.items.get(i)).item;
            // The channel is compared by identity with the instance taken from the registry.
            if (item instanceof Bookmark && ((Bookmark) item).channel == zdf && ((Bookmark) item).page == page)
                return i;
        }
        return -1;
    }

    private List<Bookmark> savedZdf()
    {
        // Reads back from storage rather than from the adapter, so the checks prove that the
        // change was persisted.
        return manager.load().forChannel(zdf);
    }

    // Job: pick a bookmark -> RESULT_OK with its channel and page.
    @Test
    public void pickBookmarkReturnsIt() throws InterruptedException
    {
        // A plain click outside action mode picks the bookmark and ends the activity.
        row(fragment.recyclerList, position(200)).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Missing extras come back as the default 0, which fails the checks.
        assertEquals(80, result.getIntExtra("it.selvitia.tt.channel_id", 0));
        assertEquals(200, result.getIntExtra("it.selvitia.tt.page", 0));
    }

    // Job: long-press starts multi-select, clicks add rows; rename shows for one only, delete for any.
    @Test
    public void multiSelect() throws InterruptedException
    {
        // A long press starts action mode with one row selected. With one row, offset_button is
        // visible.
        row(fragment.recyclerList, position(100)).performLongClick();
        run(100);
        Menu menu = fragment.bookmarkAdapter.actionMode.getMenu();
        assertTrue(menu.findItem(R.id.offset_button).isVisible());
        // In action mode a click adds the row to the selection instead of picking it, so the
        // activity keeps running.
        row(fragment.recyclerList, position(200)).performClick();
        run(100);
        assertFalse(activity.isFinishing());
        assertEquals(2, fragment.bookmarkAdapter.selectedItems.size());
        assertFalse(menu.findItem(R.id.offset_button).isVisible());
        assertTrue(menu.findItem(R.id.layout_direction_button).isVisible());
        // The title is string resource 2131952083 formatted with the selection count, 2.
        assertEquals(activity.getString(2131952083, 2), fragment.bookmarkAdapter.actionMode.getTitle().toString());
    }

    // Job: rename a bookmark through the dialog; the label survives the list closing.
    @Test
    public void renameSurvives() throws InterruptedException
    {
        row(fragment.recyclerList, position(200)).performLongClick();
        run(100);
        // Calls the action handler directly with offset_button, which opens the name dialog found
        // by tag below.
        fragment.onActionItemClicked(fragment.bookmarkAdapter.actionMode, fragment.bookmarkAdapter.actionMode.getMenu().findItem(R.id.offset_button));
        run(100);
        EditBookmarkNameDialog dialog = (EditBookmarkNameDialog) activity.getSupportFragmentManager().findFragmentByTag("BOOKMARK_EDIT_NAME_DIALOG");
        dialog.nameView.setText("Sport");
        ((DialogFragment) dialog).getDialog().findViewById(android.R.id.button1).performClick();
        run(100);
        // The activity is destroyed before the read, so any save made while it closes has already
        // happened. Index 1 is the page-200 bookmark in the seeded order.
        controller.pause().stop().destroy();
        assertEquals("Sport", savedZdf().get(1).label);
    }

    // Job: delete the selected bookmarks after the confirmation; the deletion survives.
    @Test
    public void deleteWithConfirmationSurvives() throws InterruptedException
    {
        row(fragment.recyclerList, position(100)).performLongClick();
        run(100);
        // layout_direction_button asks for a confirmation before anything is removed.
        fragment.onActionItemClicked(fragment.bookmarkAdapter.actionMode, fragment.bookmarkAdapter.actionMode.getMenu().findItem(R.id.layout_direction_button));
        run(100);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(android.R.id.button1).performClick();
        run(100);
        // The row leaves the list at once. The storage checks after destruction show the deletion
        // was kept.
        assertEquals(-1, position(100));
        controller.pause().stop().destroy();
        assertEquals(1, savedZdf().size());
        assertEquals(200, savedZdf().get(0).page);
    }
}
