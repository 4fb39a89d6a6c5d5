/*
 * Base fragment for lists with selectable items, serving as the action mode callback that its
 * adapter starts. Ending the action mode clears the selection and brings back long clicks. The
 * selection and the mode state are saved in the bundle and replayed when the view state is
 * restored.
 */
package app.selection;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;

import java.util.TreeSet;

/**
 * A list fragment whose items can be selected in an action mode.
 */
@SuppressWarnings("unused")
public abstract class SelectionFragment extends RecyclerListFragment implements ActionMode.Callback, ItemEventListener {
    /**
     * The interface to {@link SelectionAdapter}
     */
    public SelectionAdapter adapter;


    @Override
    public void onDestroyActionMode(ActionMode mode) {
        adapter.actionMode = null;
        // Undoes the removal of LONGCLICKABLE from the mask in startActionMode; the full refresh
        // rebinds every item so the restored mask takes effect.
        adapter.flags |= SelectionAdapter.LONGCLICKABLE;
        adapter.selectedItems.clear();
        adapter.adapter.notifyDataSetChanged();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (adapter != null) {
            outState.putBoolean("ACTION_MODE", adapter.isActionModeActive());
            outState.putSerializable("SELECTED_ITEMS", adapter.selectedItems);
        }
    }


    @Override
    public final void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            Object saved = savedInstanceState.getSerializable("SELECTED_ITEMS");
            if (saved instanceof TreeSet) {
                //noinspection unchecked
                adapter.selectedItems.addAll((TreeSet<Integer>) saved);
            }
            // Selections are added before this point, so the restarted mode and its invalidate see
            // the restored set.
            if (savedInstanceState.getBoolean("ACTION_MODE", false)) {
                adapter.startActionMode();
            }
        }
    }

}
