package app.selection;

/**
 * Positions are adapter positions; onItemLongPressed and onItemEvent may receive
 * RecyclerView.NO_POSITION (-1), which only onItemClick filters out.
 */
public interface ItemEventListener {
    /**
     * Callback for item click events
     *
     * @param position The position of the clicked item
     */
    void onItemClick(int position);


    /**
     * Callback for long click events.
     *
     * @param position The position of the clicked item
     */
    void onItemLongPressed(final int position);

    /**
     * Called when an event is dispatched by an item view holder.
     *
     * @param position    The position of the item
     * @param eventObject The event object
     */
    void onItemEvent(int position, Object eventObject);

}
