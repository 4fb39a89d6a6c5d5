package app.selection;

import android.widget.CompoundButton;

import pairs.ListItemHolder;

import it.selvitia.util.recyclerlist.RecyclerList;

/**
 * A singleton class listening check change of view holder checkboxes
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * On a checkbox change, call the selection change of the item
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A button that is not inside a list item yields null and is ignored.
        ListItemHolder holder = RecyclerList.getItemHolder(buttonView);

        if (holder != null) {
            SelectionAdapter adapter = (SelectionAdapter) holder.list.adapter;
            // updateView is false because the button already shows the new state, so it is not
            // rebound inside its own callback.
            adapter.setSelected(holder.viewHolder.getAdapterPosition(), isChecked, false);
        }
    }
}
