/*
 * Robolectric tests for the channel picker in SelectChannelActivity, opened for channel 80. open
 * builds the activity and finds the list fragment. Tests call it a second time, after destroying
 * the activity, to act as a restart. Hiding and reordering are saved in the view model's storage
 * file. That file outlives a restart within a test and is deleted after each test, so no state
 * leaks into the next one. Preview thumbnails are fetched from the StubServer, which is awaited
 * once for the class.
 */
package it.selvitia.tt.channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainScreen.run;
import static testsupport.Screens.row;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import app.channel.preview.ChannelItem;
import app.channel.preview.ChannelViewModel;
import app.teletext.page.ChannelInfo;
import app.teletext.page.PageKey;
import app.teletext.providers.ChannelRegistry;
import com.google.android.material.snackbar.Snackbar;
import it.selvitia.tt.R;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testsupport.Screens;
import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest
{
    private ActivityController<SelectChannelActivity> controller;
    private SelectChannelActivity activity;
    private ChannelListFragment fragment;
    private ChannelInfo zdf;

    @BeforeClass
    public static void server() throws Exception
    {
        StubServer.await();
    }

    @Before
    public void open() throws InterruptedException
    {
        Screens.consented();
        zdf = ChannelRegistry.channelsById.get(80);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectChannelActivity.class).putExtra("it.selvitia.tt.channel_id", 80);
        controller = Robolectric.buildActivity(SelectChannelActivity.class, intent).setup();
        activity = controller.get();
        // Finds the list fragment by this numeric view id.
        fragment = (ChannelListFragment) activity.getSupportFragmentManager().findFragmentById(2131361990);
        run(200);
    }

    @After
    public void forget()
    {
        // Deletes the saved channel layout so the next test starts from the defaults.
        fragment.viewModel.storage.file.delete();
    }

    /**
     * Returns the adapter index of the row for this channel instance, or -1 when the channel is
     * hidden.
     */
    private int position(ChannelInfo channel)
    {
        for (int i = 0; i < fragment.channelAdapter.items.size(); i++)
            if (((ChannelItem) fragment.channelAdapter.items.get(i)).channel == channel)
                return i;
        return -1;
    }

    /**
     * Returns the index of a group's header row, the one item with no channel, or -1. The group is
     * matched by identity.
     */
    private int header(PageKey group)
    {
        for (int i = 0; i < fragment.channelAdapter.items.size(); i++) {
            ChannelItem item = (ChannelItem) fragment.channelAdapter.items.get(i);
            if (item.channel == null && item.group == group)
                return i;
        }
        return -1;
    }

    private void hideZdf() throws InterruptedException
    {
        // Outside action mode the row's select box is not shown.
        assertFalse("no box outside action mode", row(fragment.recyclerList, position(zdf)).findViewById(R.id.select).isShown());
        Screens.pressMenu(activity, 0);
        // The row is looked up again because action mode rebinds it.
        CheckBox box = row(fragment.recyclerList, position(zdf)).findViewById(R.id.select);
        // A checked box marks a channel that is shown, so one click unchecks channel 80 and hides
        // it.
        assertTrue(box.isShown() && box.isChecked());
        box.performClick();
        run(100);
    }

    // Job: pick a channel -> RESULT_OK with its id.
    @Test
    public void pickChannelReturnsIt() throws InterruptedException
    {
        row(fragment.recyclerList, position(zdf)).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(80, shadowOf(activity).getResultIntent().getIntExtra("it.selvitia.tt.channel_id", 0));
    }

    // Job: hide a channel in action mode; it leaves the list and stays hidden after a restart.
    @Test
    public void hiddenChannelLeavesListAndSurvivesRestart() throws InterruptedException
    {
        hideZdf();
        // The hidden row is expected to be gone once action mode ends.
        fragment.channelAdapter.actionMode.finish();
        run(100);
        assertEquals(-1, position(zdf));
        controller.pause().stop().destroy();
        // The storage file is still there because @After has not run yet, so this reopening reads
        // what was saved.
        open();
        assertEquals(-1, position(zdf));
        assertTrue(fragment.viewModel.channels.hiddenChannels.contains(zdf));
    }

    // Job: the group header's toggle button hides then shows all channels of the group.
    @Test
    public void toggleGroup() throws InterruptedException
    {
        Screens.pressMenu(activity, 0);
        // The first click on the header's action_down hides every channel of the group, and a
        // second click shows them again. The empty set at the end also relies on storage being
        // cleared between tests.
        row(fragment.recyclerList, header(zdf.network)).findViewById(R.id.action_down).performClick();
        run(100);
        List<ChannelInfo> group = fragment.viewModel.channels.channelsByGroup.get(zdf.network);
        assertTrue(fragment.viewModel.channels.hiddenChannels.containsAll(group));
        row(fragment.recyclerList, header(zdf.network)).findViewById(R.id.action_down).performClick();
        run(100);
        assertTrue(fragment.viewModel.channels.hiddenChannels.isEmpty());
    }

    // Job: drag a channel within its group, the order survives a restart, and the header's reset button restores the group.
    @Test
    public void reorderSurvivesRestartAndResetGroupRestores() throws InterruptedException
    {
        Screens.pressMenu(activity, 0);
        List<ChannelInfo> defaults = ChannelViewModel.defaultChannels.channelsByGroup.get(zdf.network);
        // At least two channels are needed for a swap.
        assertTrue(defaults.size() > 1);
        int first = header(zdf.network) + 1;
        row(fragment.recyclerList, first + 1);
        // Moves the group's first row onto its second. The model must then show the two swapped,
        // for example A, B, C becoming B, A, C, which is what the remove and add below build.
        assertTrue(fragment.channelAdapter.touchCallback.onMove(fragment.recyclerList,
                fragment.recyclerList.findViewHolderForAdapterPosition(first), fragment.recyclerList.findViewHolderForAdapterPosition(first + 1)));
        fragment.channelAdapter.actionMode.finish();
        run(100);
        List<ChannelInfo> moved = new ArrayList<>(defaults);
        moved.add(0, moved.remove(1));
        assertEquals(moved, fragment.viewModel.channels.channelsByGroup.get(zdf.network));
        controller.pause().stop().destroy();

        open();
        assertEquals(moved, fragment.viewModel.channels.channelsByGroup.get(zdf.network));
        Screens.pressMenu(activity, 0);
        // After a reorder, the header's action_up must be visible. Clicking it restores the
        // group's default order.
        View reset = row(fragment.recyclerList, header(zdf.network)).findViewById(R.id.action_up);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        run(100);
        assertEquals(defaults, fragment.viewModel.channels.channelsByGroup.get(zdf.network));
    }

    // Job: reset all to the defaults from the action menu, then undo from the snackbar.
    @Test
    public void resetAllWithUndo() throws InterruptedException
    {
        hideZdf();
        // The menu_select_all action replaces the whole layout with defaultChannels, compared with
        // equals.
        fragment.onActionItemClicked(fragment.channelAdapter.actionMode, fragment.channelAdapter.actionMode.getMenu().findItem(R.id.menu_select_all));
        run(100);
        assertEquals(ChannelViewModel.defaultChannels, fragment.viewModel.channels);
        Snackbar snackbar = fragment.snackbar;
        // Clicking the snackbar's action undoes the reset, so channel 80 is hidden again.
        snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        run(100);
        assertTrue(fragment.viewModel.channels.hiddenChannels.contains(zdf));
    }

    // Job: a channel row's preview thumbnail is fetched from the channel's (text) page, rendered to a real size, shown and cached.
    @Test
    public void previewIsFetchedShownAndCached() throws InterruptedException
    {
        ImageView logo = row(fragment.recyclerList, position(zdf)).findViewById(R.id.logo);
        // Polls up to 100 times, 100 ms each time, until the logo holds a bitmap. If none arrives,
        // the cast below fails.
        for (int i = 0; i < 100 && !(logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap() != null); i++)
            run(100);
        Bitmap preview = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        // The message shows the actual size. The width must be over 100 and the height over 1.
        assertTrue(preview.getWidth() + "x" + preview.getHeight(), preview.getWidth() > 100 && preview.getHeight() > 1);
        // The cache file is named after channel id 80. File.length is 0 for a file that does not
        // exist, so a missing cache entry fails.
        assertTrue(new File(fragment.channelAdapter.previewLoader.cacheDir, "preview_80.png").length() > 0);
    }
}
