package app.bookmarks.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import it.selvitia.tt.R;

/**
 * The options menu of the bookmark list: while there are bookmarks and the list is not a
 * shortcut or widget picker, a "Select" item starts the selection (action) mode, as a long click
 * on a bookmark does. The activity refreshes it (invalidateMenu) after each list rebuild.
 */
public final class BookmarksMenuProvider implements MenuProvider {

    public final BookmarkListFragment fragment;
    public MenuItem selectItem;

    public BookmarksMenuProvider(BookmarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        // Cleared first so a stale item from the last menu never matches a click.
        selectItem = null;
        if (fragment.activity == null || fragment.activity.isShortcut() || fragment.bookmarkAdapter == null
                || fragment.bookmarkStore == null || fragment.bookmarkStore.count == 0)
            return;
        selectItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.bookmark_select);
        selectItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        // Other items return false so the rest of the menu handles them; no second action mode
        // starts.
        if (menuItem != selectItem || fragment.bookmarkAdapter.isActionModeActive())
            return false;
        fragment.bookmarkAdapter.startActionMode();
        return true;
    }
}
