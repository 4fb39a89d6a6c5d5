package app.bookmarks.ui;

import android.content.DialogInterface;

import androidx.appcompat.view.ActionMode;

import it.selvitia.tt.bookmarks.Bookmark;

import java.util.ArrayList;

/**
 * The delete button of the "delete bookmarks" dialog: removes the selected bookmarks from the
 * store (saved when the list pauses or returns), ends the action mode and rebuilds the list.
 */
public final class ClearBookmarksListener implements DialogInterface.OnClickListener {

    public final BookmarkListFragment fragment;

    public ClearBookmarksListener(BookmarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.bookmarkStore == null || fragment.bookmarkAdapter == null)
            return;
        // Collected first, then removed, so the store is not changed while the selection is read.
        ArrayList<Bookmark> removed = new ArrayList<>();
        for (Integer position : fragment.bookmarkAdapter.selectedItems) {
            Object item = ((ListItem) fragment.bookmarkAdapter.getItem(position)).item;
            // Only bookmarks are removed; selected headers, if any, are skipped.
            if (item instanceof Bookmark)
                removed.add((Bookmark) item);
        }
        for (Bookmark bookmark : removed)
            fragment.bookmarkStore.remove(bookmark);
        // Marks the store unsaved; it is written when the list pauses or returns.
        fragment.dirty = true;
        ActionMode actionMode = fragment.bookmarkAdapter.actionMode;
        if (actionMode != null)
            actionMode.finish();
        fragment.rebuildList();
    }
}
