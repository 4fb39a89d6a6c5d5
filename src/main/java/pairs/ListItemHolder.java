package pairs;

import app.selection.ItemViewHolder;
import it.selvitia.util.recyclerlist.RecyclerList;

/**
 * A list item found from one of its views: the {@link RecyclerList} and the item's holder.
 */
public final class ListItemHolder {
    public final RecyclerList first;
    public final ItemViewHolder second;

    public ListItemHolder(RecyclerList first, ItemViewHolder second) {
        this.first = first;
        this.second = second;
    }
}
