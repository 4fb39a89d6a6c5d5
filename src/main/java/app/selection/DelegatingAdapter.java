package app.selection;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import it.selvitia.util.recyclerlist.RecyclerList;

/**
 * The RecyclerList {@link RecyclerView.Adapter}
 */
public final class DelegatingAdapter extends RecyclerView.Adapter {
    /**
     * The associated {@link RecyclerListAdapter}
     */
    private final RecyclerListAdapter listAdapter;

    public DelegatingAdapter(RecyclerListAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }


    /**
     * Gets the number of items
     *
     * @return The number of items
     */
    @Override
    public final int getItemCount() {
        // The count is read straight from items, so every change to that list must be followed by
        // a notify call.
        return listAdapter.items.size();
    }


    /**
     * @return The item id
     */
    @Override
    public final long getItemId(int position) {
        return listAdapter.getItemId(position);
    }


    /**
     * Gets the item view type at the given position.
     *
     * @param position The position of the item
     * @return The current type of the item at the given position
     */
    @Override
    public final int getItemViewType(int position) {
        return listAdapter.getItemViewType(position);
    }


    /**
     * Called when the adapter is attached to the parent {@link RecyclerView}
     *
     * @param recycler The RecyclerView instance which started observing this adapter.
     */
    @Override
    public final void onAttachedToRecyclerView(RecyclerView recycler) {
        // One adapter serves one list at a time; onDetachedFromRecyclerView clears recyclerList so
        // it can be attached again.
        if (listAdapter.recyclerList != null)
            throw new RuntimeException("Using a RecyclerListAdapter with more than one RecyclerList is currently unsupported");
        // A new ItemTouchHelper is created on every attach and detached again in
        // onDetachedFromRecyclerView.
        RecyclerList rl = listAdapter.recyclerList = (RecyclerList) recycler;
        (listAdapter.itemTouchHelper = new ItemTouchHelper(listAdapter.touchCallback)).attachToRecyclerView(rl);
    }


    /**
     * Sets ClickListener on each view
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Item flags are ANDed with the adapter mask and stored in the holder. For example, 0x103
        // (CLICKABLE, LONGCLICKABLE, SELECTABLE) with mask ~LONGCLICKABLE gives 0x101.
        int combinedFlags = itemViewHolder.flags = listAdapter.computeFlags(itemViewHolder, position) & listAdapter.flags;
        boolean clickable = (combinedFlags & RecyclerListAdapter.CLICKABLE) != 0;
        boolean longClickable = (combinedFlags & RecyclerListAdapter.LONGCLICKABLE) != 0;
        // The view is clickable and focusable if either kind of click applies, even when only one
        // listener is set.
        itemViewHolder.itemView.setClickable(clickable | longClickable);
        itemViewHolder.itemView.setFocusable(clickable | longClickable);
        // Listeners are set to null rather than left in place, so a reused view never keeps a
        // listener its new flags forbid.
        itemViewHolder.itemView.setOnClickListener(clickable ? listAdapter : null);
        itemViewHolder.itemView.setOnLongClickListener(longClickable ? listAdapter : null);
    }


    /**
     * Called when a new view holder is needed
     */
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return listAdapter.createViewHolder(parent, viewType);
    }


    /**
     * Called when the RecyclerView is detached
     *
     * @param recycler The RecyclerView instance which stopped observing this adapter.
     */
    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recycler) {
        listAdapter.recyclerList = null;
        listAdapter.itemTouchHelper.attachToRecyclerView(null);
        listAdapter.onDetached();
    }


    /**
     * Callback method to notify that an ItemViewHolder was recycled and will move to the
     * pool. Gives the opportunity to unregister listeners and the like to avoid leaks and
     * save memory
     */
    @Override
    public final void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Clearing the listeners drops the view's reference to the adapter while the holder waits
        // in the pool.
        itemViewHolder.itemView.setOnClickListener(null);
        itemViewHolder.itemView.setOnLongClickListener(null);
        listAdapter.onItemRecycled(itemViewHolder);
    }
}
