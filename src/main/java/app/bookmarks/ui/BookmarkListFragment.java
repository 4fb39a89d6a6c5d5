package app.bookmarks.ui;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.bitmap.BitmapResult;
import app.bookmarks.BookmarkListener;
import app.selection.SelectionFragment;
import app.selection.SelectionItemDecoration;
import app.teletext.PageInfo;
import app.teletext.page.ChannelInfo;

import app.alert.AlertParams;

import it.selvitia.tt.R;
import it.selvitia.tt.TeletextApplication;
import it.selvitia.tt.bookmark.SelectBookmarkActivity;
import it.selvitia.tt.bookmarks.Bookmark;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import androidx.appcompat.view.ActionMode;

import widget.compat.DebugConfig;

/**
 * This fragment lists bookmarks grouped by channel for picking or selection. Changes flagged by
 * dirty are saved on pause or before a pick is returned.
 */
public class BookmarkListFragment extends SelectionFragment implements BookmarkListener {
    public SelectBookmarkActivity activity;
    public PageMenu adapter2;
    public BitmapResult manager;
    public PageInfo bookmarkStore;
    public boolean dirty = false;

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.layout_direction_button) {
            app.dialog.PageInfo dialogBuilder = new app.dialog.PageInfo(this.activity);
            dialogBuilder.setTitle(R.string.icon_text_size);
            AlertParams params = (AlertParams) dialogBuilder.params;
            params.message = params.context.getText(R.string.plural_pages);
            ConfirmListener confirmListener = new ConfirmListener();
            params.negativeButtonText = params.context.getText(R.string.edit);
            params.negativeButtonListener = confirmListener;
            // Bookmarks are cleared only through the positive button. The negative button just
            // closes via ConfirmListener.
            dialogBuilder.setPositiveButton(R.string.previous_interface, new ClearBookmarksListener(this, 0));
            dialogBuilder.create().show();
            return true;
        }
        int i = R.id.offset_button;
        if (itemId == i) {
            TreeSet<Integer> treeSet = this.adapter2.selected;
            // This is the lowest selected position, since the TreeSet keeps positions sorted, or
            // -1 when nothing is selected.
            int intValue = treeSet.size() == 0 ? -1 : treeSet.first().intValue();
            if (intValue >= 0) {
                Bookmark bookmark = (Bookmark) ((ListItem) this.adapter2.getItem(intValue)).item;
                EditBookmarkNameDialog editBookmarkNameDialog = new EditBookmarkNameDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("BOOKMARK_KEY", bookmark);
                editBookmarkNameDialog.showFragment(this.activity, "BOOKMARK_EDIT_NAME_DIALOG", bundle);
            }
            // The click is consumed even when nothing is selected.
            return true;
        }
        return false;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        int size = this.adapter2.selected.size();
        Resources resources = requireActivity().getResources();
        // The title uses one string for zero, another for one and a third for two or more, each
        // formatted with the count.
        int i = size != 0 ? size != 1 ? 2131952083 : R.string.last_session_duration_short : R.string.last_session_duration_medium;
        actionMode.setTitle(i == 0 ? Integer.toString(size) : String.format(resources.getString(i), Integer.valueOf(size)));
        // Renaming needs exactly one selection. Clearing needs at least one.
        boolean single = size == 1;
        MenuItem findItem = menu.findItem(R.id.offset_button);
        findItem.setEnabled(single);
        findItem.setVisible(single);
        boolean any = size > 0;
        MenuItem findItem2 = menu.findItem(R.id.layout_direction_button);
        findItem2.setEnabled(any);
        findItem2.setVisible(any);
        return true;
    }

    @Override
    public final void loadBookmarks() {
        // The store is reloaded, the rows are rebuilt from it, and then the same store is handed
        // to the activity.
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
    public final void onItemClick(int i) {
        // Pending changes are saved before the activity finishes. The flag is then cleared so
        // onPause does not save the same store again.
        if (this.dirty) {
            this.manager.save(this.bookmarkStore);
        }
        this.dirty = false;
        ListItem item = (ListItem) this.adapter2.getItem(i);
        if (item != null && (item.item instanceof Bookmark)) {
            this.activity.returnBookmark((Bookmark) item.item);
        }
        this.activity.finish();
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (DebugConfig.isDebug) {
            Log.d("BookmarkListFragment", "onCreateView");
        }
        return layoutInflater.inflate(R.layout.information, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        if (DebugConfig.isDebug) {
            Log.d("BookmarkListFragment", "onDestroy");
        }
        // References are dropped so the destroyed fragment holds neither the manager nor the
        // store.
        this.manager = null;
        this.bookmarkStore = null;
        super.onDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onPause() {
        super.onPause();
        // Saves happen only when changes are flagged, and the flag is cleared afterwards.
        if (this.dirty) {
            this.manager.save(this.bookmarkStore);
        }
        this.dirty = false;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStart() {
        super.onStart();
        ((LinkedHashSet) this.manager.listeners).add(this);
        loadBookmarks();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStop() {
        super.onStop();
        ((LinkedHashSet) this.manager.listeners).remove(this);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (DebugConfig.isDebug) {
            Log.d("BookmarkListFragment", "onViewCreated");
        }
        this.activity = (SelectBookmarkActivity) requireActivity();
        getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.recyclerList.setLayoutManager(linearLayoutManager);
        Context context = getContext();
        boolean isShortcut = this.activity.isShortcut();
        PageMenu pageMenu = new PageMenu(context, isShortcut);
        this.adapter2 = pageMenu;
        // Both fields hold the same adapter: adapter is the inherited field, and adapter2 gives
        // typed access to items and selection.
        this.adapter = pageMenu;
        pageMenu.setListener(this);
        this.recyclerList.setAdapter(pageMenu);
        pageMenu.adapter.registerAdapterDataObserver(this.dataObserver);
        this.observerRegistered = true;
        SelectionItemDecoration selectionItemDecoration = new SelectionItemDecoration(this.activity);
        this.recyclerList.addItemDecoration(selectionItemDecoration);
        Application application = this.activity.getApplication();
        // This must be set here because onStart runs after onViewCreated and at once uses manager
        // to register and load.
        this.manager = ((TeletextApplication) application).bookmarkManager;
        this.activity.addObserver(new BookmarksObserver(this, 0), getViewLifecycleOwner());
    }

    public final void rebuildList() {
        ArrayList arrayList = new ArrayList();
        // Each channel gets a header row, in the map's key order, followed by that channel's
        // bookmarks.
        for (ChannelInfo channelInfo : (Set<ChannelInfo>) ((TreeMap) this.bookmarkStore.channels).keySet()) {
            arrayList.add(new ListItem(channelInfo));
            List<Bookmark> bookmarks = this.bookmarkStore.forChannel(channelInfo);
            int i = 0;
            for (Bookmark bookmark : bookmarks) {
                int count = i + 1;
                // The flag is true for every bookmark except the last of its channel. With three
                // bookmarks the flags are true, true, false.
                arrayList.add(new ListItem(bookmark, count != bookmarks.size()));
                i = count;
            }
        }
        this.adapter2.setItems(arrayList);
        this.activity.getController().refresh();
    }
}
