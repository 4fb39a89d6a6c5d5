package pairs;

import app.selection.ItemViewHolder;
import it.selvitia.util.recyclerlist.RecyclerList;

/**
 * A list item found from one of its views: the {@link RecyclerList} and the item's holder.
 */
public final class ListItemHolder {
    public final RecyclerList list;
    public final ItemViewHolder viewHolder;

    /**
     * Both are stored as given; neither is checked for null.
     */
    public ListItemHolder(RecyclerList list, ItemViewHolder viewHolder) {
        this.list = list;
        this.viewHolder = viewHolder;
    }
}
