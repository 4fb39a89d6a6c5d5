package app.selection;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.base.BaseActivity;

import it.selvitia.util.recyclerlist.RecyclerList;

import java.util.TreeSet;

/**
 * An adapter with selectable items.
 */
public abstract class SelectionAdapter extends RecyclerListAdapter {
    /**
     * The listener
     */
    public SelectionFragment fragment;

    /**
     * The active {@link ActionMode} or null if not active
     */
    @Nullable
    public ActionMode actionMode;

    /**
     * The selected items. Can be a sub-set of the actual items.
     */
    public final TreeSet<Integer> selectedItems = new TreeSet<>();


    /**
     * Instantiates a new SelectionAdapter
     *
     * @param backgroundColorId   The background color resource to use, if not 0
     * @param context             the context to use
     */
    public SelectionAdapter(Context context, @ColorRes int backgroundColorId) {
        // Stable ids are always requested here; the base constructor sets them before any observer
        // is registered.
        super(backgroundColorId, context, true);
    }

    /**
     * Subclasses <strong>must not</strong> override this method. Please, use restricted
     * {@link SelectionFragment} listener.
     */
    @Override
    public final void setListener(RecyclerListFragment listener) {
        // A null listener also fails this check, so the fragment field is never null or a plain
        // RecyclerListFragment after a successful call.
        if (!(listener instanceof SelectionFragment))
            throw new UnsupportedOperationException("Please provide the correct listener");

        // Both fields hold the same object: base click handling reports through listener, and
        // selection code uses fragment.
        super.setListener(listener);
        this.fragment = (SelectionFragment) listener;
    }


    /**
     * Returns true if the action mode is active
     */
    public final boolean isActionModeActive() {
        return actionMode != null;
    }


    /**
     * Changes the selection of the given position. Does nothing if the state doesn't change.
     *
     * @param position   The position to change
     * @param selected   The new selection value
     * @param updateView Whether the item view has to be refreshed
     */
    public final void setSelected(int position, boolean selected, boolean updateView) {
        // Returning early skips the redundant rebind and action mode refresh, so repeated calls
        // with the same value are harmless.
        if (selectedItems.contains(position) == selected) return;

        if (selected) {
            selectedItems.add(position);
        } else {
            selectedItems.remove(position);
        }

        // Callers whose view already shows the new state, such as a checkbox change, pass false to
        // avoid rebinding it.
        if (updateView)
            adapter.notifyItemChanged(position);

        // Force update of the ActionMode
        ActionMode mode = fragment.adapter.actionMode;
        // With no active action mode there is nothing to refresh, but the selection still changes.
        if (mode != null) {
            fragment.onPrepareActionMode(mode, mode.getMenu());
        }
    }


    /**
     * On a view click, toggles the selection of the item while the action mode is active,
     * otherwise calls the callback {@code onItemClick}
     */
    @Override
    public final void onClick(View view) {
        // The holder is looked up only in action mode, so outside it every click takes the base
        // path.
        ItemViewHolder holder = isActionModeActive() ? RecyclerList.getItemHolder(view).viewHolder : null;

        // Items flagged ACTIONMODE_HIDDEN are never toggled and keep their normal click even
        // during action mode.
        if (holder != null && (holder.flags & ACTIONMODE_HIDDEN) == 0) {
            int adapterPosition = holder.getAdapterPosition();
            setSelected(adapterPosition, !selectedItems.contains(adapterPosition), true);
            return;
        }

        super.onClick(view);
    }

    /**
     * On a view long click, selects the item and starts the action mode if the item is
     * selectable, otherwise falls back to the default behavior
     */
    @Override
    public final boolean onLongClick(View view) {
        ItemViewHolder holder = RecyclerList.getItemHolder(view).viewHolder;

        // Both SELECTABLE and LONGCLICKABLE are required; once startActionMode clears
        // LONGCLICKABLE from the mask, no bound item passes this.
        if ((holder.flags & (SELECTABLE | LONGCLICKABLE)) != (SELECTABLE | LONGCLICKABLE)) {
            super.onLongClick(view);
            return true;
        }

        // If an item is still being dragged or swiped, ignore the click
        int state = touchCallback.actionState;
        // A long press during a drag or swipe that has a tracked holder returns false, leaving the
        // event unconsumed and the selection untouched.
        if ((state == ItemTouchHelper.ACTION_STATE_DRAG ? touchCallback.lastViewHolder : null) != null
                || (state == ItemTouchHelper.ACTION_STATE_SWIPE ? touchCallback.lastViewHolder : null) != null)
            return false;

        int adapterPosition = RecyclerList.getItemHolder(view).viewHolder.getAdapterPosition();
        // The item is added before startActionMode so the full rebind it triggers already shows it
        // as selected.
        selectedItems.add(adapterPosition);
        startActionMode();

        return true;
    }


    /**
     * Starts the action mode and disables long clicks on the items
     */
    public final void startActionMode() {
        // A null result leaves actionMode null, so isActionModeActive stays false.
        ActionMode mode = ((BaseActivity) fragment.requireActivity()).getDelegate().startSupportActionMode(fragment);

        if (mode != null) {
            mode.invalidate();
        }

        actionMode = mode;
        // Clearing the mask bit turns off long clicks on every item at the next bind;
        // onDestroyActionMode sets it back.
        flags &= ~LONGCLICKABLE;
        // A full rebind is needed because the mask affects every bound holder, not one position.
        adapter.notifyDataSetChanged();
    }

}
