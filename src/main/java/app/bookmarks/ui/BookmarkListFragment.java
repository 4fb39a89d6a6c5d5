/*
 * Backs the bookmark picker: lists bookmarks grouped under channel headers, lets the user select
 * rows in an action mode to rename one or clear them, and returns a tapped bookmark to
 * SelectBookmarkActivity. onViewCreated wires the adapter and takes the manager from the
 * application, which must happen before onStart registers this fragment as a manager listener and
 * loads the store. Edits are tracked through the dirty flag and written back through the manager
 * on pause or before returning a result. onDestroy drops the manager and store references.
 */
package app.bookmarks.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.bookmarks.BookmarkManager;
import app.bookmarks.BookmarkListener;
import app.selection.SelectionFragment;
import app.selection.SelectionItemDecoration;
import app.teletext.PageInfo;
import app.teletext.page.ChannelInfo;

import it.selvitia.tt.R;
import it.selvitia.tt.TeletextApplication;
import it.selvitia.tt.bookmark.SelectBookmarkActivity;
import it.selvitia.tt.bookmarks.Bookmark;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import androidx.appcompat.view.ActionMode;

import widget.compat.DebugConfig;

public class BookmarkListFragment extends SelectionFragment implements BookmarkListener {
    public SelectBookmarkActivity activity;
    public BookmarkAdapter bookmarkAdapter;
    public BookmarkManager manager;
    public PageInfo bookmarkStore;
    /**
     * Set when the in-memory store differs from what the manager last saved; every save path
     * resets it.
     */
    public boolean dirty = false;

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Opens a confirmation dialog rather than acting at once, and reports the click as handled
        // either way.
        if (itemId == R.id.layout_direction_button) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
            dialogBuilder.setTitle(R.string.icon_text_size);
            dialogBuilder.setMessage(R.string.plural_pages);
            DismissListener dismissListener = new DismissListener();
            dialogBuilder.setNegativeButton(R.string.edit, dismissListener);
            // Bookmarks are cleared only through the positive button. The negative button just
            // closes via DismissListener.
            dialogBuilder.setPositiveButton(R.string.previous_interface, new ClearBookmarksListener(this));
            dialogBuilder.create().show();
            return true;
        }
        if (itemId == R.id.offset_button) {
            // TreeSet keeps positions ordered, so first() is the lowest selected position; an
            // empty selection gives -1 and nothing opens, though the click still counts as
            // handled.
            TreeSet<Integer> selected = this.bookmarkAdapter.selectedItems;
            int position = selected.size() == 0 ? -1 : selected.first();
            if (position >= 0) {
                // The selected row is assumed to hold a Bookmark; the action mode only shows this
                // item when exactly one row is selected.
                Bookmark bookmark = (Bookmark) ((ListItem) this.bookmarkAdapter.getItem(position)).item;
                EditBookmarkNameDialog editBookmarkNameDialog = new EditBookmarkNameDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("BOOKMARK_KEY", bookmark);
                editBookmarkNameDialog.showFragment(this.activity, "BOOKMARK_EDIT_NAME_DIALOG", bundle);
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        int size = this.bookmarkAdapter.selectedItems.size();
        Resources resources = requireActivity().getResources();
        // The title string depends on the count: 0 uses last_session_duration_medium, 1 uses
        // last_session_duration_short, and more uses selected_bookmarks. For example, 3 selected
        // rows format selected_bookmarks with 3.
        int titleId = size != 0 ? size != 1 ? R.string.selected_bookmarks : R.string.last_session_duration_short : R.string.last_session_duration_medium;
        actionMode.setTitle(titleId == 0 ? Integer.toString(size) : String.format(resources.getString(titleId), size));
        boolean single = size == 1;
        MenuItem renameItem = menu.findItem(R.id.offset_button);
        // Renaming needs exactly one target, so the item is enabled and visible only for a single
        // selection.
        renameItem.setEnabled(single);
        renameItem.setVisible(single);
        boolean any = size > 0;
        MenuItem deleteItem = menu.findItem(R.id.layout_direction_button);
        // The item that opens the clear dialog stays available whenever at least one row is
        // selected.
        deleteItem.setEnabled(any);
        deleteItem.setVisible(any);
        return true;
    }

    @Override
    public final void loadBookmarks() {
        // Replaces the whole in-memory store, so unsaved edits would be lost if this ran while
        // dirty were set.
        this.bookmarkStore = this.manager.load();
        rebuildList();
        this.activity.setBookmarks(this.bookmarkStore);
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        requireActivity().getMenuInflater().inflate(R.menu.dialog_time, menu);
        actionMode.setTitleOptionalHint(true);
        return true;
    }

    @Override
    public final void onItemClick(int position) {
        // Saves before finishing so pending edits are not lost. Clearing the flag keeps the
        // onPause that follows finish() from saving a second time.
        if (this.dirty) {
            this.manager.save(this.bookmarkStore);
        }
        this.dirty = false;
        ListItem item = (ListItem) this.bookmarkAdapter.getItem(position);
        // Channel header rows hold a ChannelInfo, so tapping one only finishes without a result.
        if (item != null && (item.item instanceof Bookmark)) {
            this.activity.returnBookmark((Bookmark) item.item);
        }
        this.activity.finish();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (DebugConfig.isDebug) {
            Log.d("BookmarkListFragment", "onCreateView");
        }
        return layoutInflater.inflate(R.layout.information, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        if (DebugConfig.isDebug) {
            Log.d("BookmarkListFragment", "onDestroy");
        }
        // After this, lifecycle methods that touch the manager must not run again until
        // onViewCreated sets it anew.
        this.manager = null;
        this.bookmarkStore = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pausing is the normal point where edits reach storage.
        if (this.dirty) {
            this.manager.save(this.bookmarkStore);
        }
        this.dirty = false;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration here pairs with the removal in onStop, so the manager holds this fragment
        // only while it is started. The manager is already set because onViewCreated runs before
        // onStart.
        this.manager.listeners.add(this);
        loadBookmarks();
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.manager.listeners.remove(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (DebugConfig.isDebug) {
            Log.d("BookmarkListFragment", "onViewCreated");
        }
        // The cast needs the host to be a SelectBookmarkActivity and fails with ClassCastException
        // otherwise.
        this.activity = (SelectBookmarkActivity) requireActivity();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.recyclerList.setLayoutManager(linearLayoutManager);
        Context context = getContext();
        boolean isShortcut = this.activity.isShortcut();
        BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(context, isShortcut);
        this.bookmarkAdapter = bookmarkAdapter;
        // Both fields hold the same adapter: adapter is the inherited field, and bookmarkAdapter gives
        // typed access to items and selection.
        this.adapter = bookmarkAdapter;
        bookmarkAdapter.setListener(this);
        this.recyclerList.setAdapter(bookmarkAdapter);
        // The inherited dataObserver watches the wrapped adapter, and the flag records that it is
        // registered.
        bookmarkAdapter.adapter.registerAdapterDataObserver(this.dataObserver);
        this.observerRegistered = true;
        SelectionItemDecoration selectionItemDecoration = new SelectionItemDecoration(this.activity);
        this.recyclerList.addItemDecoration(selectionItemDecoration);
        this.manager = ((TeletextApplication) this.activity.getApplication()).bookmarkManager;
        // Tying the provider to the view lifecycle owner removes its menu entries when the view is
        // destroyed.
        this.activity.addMenuProvider(new BookmarksMenuProvider(this), getViewLifecycleOwner());
    }

    public final void rebuildList() {
        ArrayList<ListItem> rows = new ArrayList<>();
        // Each channel contributes one header row followed by its bookmarks, in the order of the
        // channels key set.
        for (ChannelInfo channelInfo : this.bookmarkStore.channels.keySet()) {
            rows.add(new ListItem(channelInfo));
            List<Bookmark> bookmarks = this.bookmarkStore.forChannel(channelInfo);
            int count = 0;
            for (Bookmark bookmark : bookmarks) {
                count++;
                // The flag is true for every bookmark but the last in its channel. A channel with
                // 3 bookmarks yields header, (b1, true), (b2, true), (b3, false).
                rows.add(new ListItem(bookmark, count != bookmarks.size()));
            }
        }
        this.bookmarkAdapter.setItems(rows);
        // Asks the activity to rebuild its menu so it matches the new rows.
        this.activity.invalidateMenu();
    }
}
