package ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import it.selvitia.tt.R;
import it.selvitia.tt.channel.ChannelListFragment;

/**
 * The options menu of the channel list: an "Edit" item starts the action mode, in which channels
 * are shown or hidden and channels and groups are reordered.
 */
public final class ChannelListMenu implements MenuProvider {

    public final ChannelListFragment fragment;
    public MenuItem editItem;

    public ChannelListMenu(ChannelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        // The item has no id (Menu.NONE), so it is recognised by identity with editItem, which is
        // kept for that.
        editItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.channels_edit);
        editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        // Not handled while the adapter is missing or an action mode is already running; false
        // leaves the item to other handlers.
        if (menuItem != editItem || fragment.channelAdapter == null || fragment.channelAdapter.isActionModeActive())
            return false;
        fragment.channelAdapter.startActionMode();
        return true;
    }
}
