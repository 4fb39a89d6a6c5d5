package app.selection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.TouchDispatchListener;

import pairs.ListItemHolder;

import it.selvitia.util.recyclerlist.RecyclerList;

/**
 * The base class for {@link RecyclerView.ViewHolder}s
 */
@SuppressWarnings("unused")
public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
    public static final TouchDispatchListener dragTouchListener = new TouchDispatchListener(4);

    /** The item flags, set when the item is bound */
    @SuppressWarnings({"MutableFields", "unused"})
    public int flags;


    /**
     * Dispatches an event to the listener of the adapter
     *
     * @param event The event object
     */
    public final void dispatchEvent(Object event) {
        // Returns silently when the view is not inside a list item or no adapter is set; the
        // adapter's listener must be set by then.
        final ListItemHolder holder = RecyclerList.getItemHolder(itemView);
        final RecyclerListAdapter adapter = holder == null ? null : holder.list.adapter;
        if (adapter == null) return;

        // The position may be NO_POSITION if the holder is not currently bound.
        adapter.listener.onItemEvent(getAdapterPosition(), event);
    }


    /**
     * flags start at 0, meaning no click, drag or swipe, until the first bind sets them.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
