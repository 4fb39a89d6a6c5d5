package app.selection;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import it.selvitia.util.recyclerlist.RecyclerList;

public final class SelectionItemDecoration extends DividerItemDecoration {
    public SelectionItemDecoration(Context c) {
        super(c, VERTICAL);
    }


    /**
     * Just discards offsets if the item view holder does not need to be decorated
     */
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerListAdapter adapter = ((RecyclerList) parent).getRecyclerListAdapter();
        final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // A view with no holder, or one not bound to an adapter position, gets -1 and its outRect
        // is left untouched.
        final int adapterPosition = holder != null ? holder.getAbsoluteAdapterPosition() : RecyclerView.NO_POSITION;
        if (adapterPosition == RecyclerView.NO_POSITION) return;

        // If this decorator is active, apply its drawing capabilities to all the items that allow it
        if (adapter.shouldDecorate(adapterPosition)) {
            // Only items the adapter accepts through shouldDecorate reach super.getItemOffsets.
            super.getItemOffsets(outRect, view, parent, state);
        }
        // Otherwise, stay with default
        else {
            // Items the adapter excludes get zero offsets.
            outRect.setEmpty();
        }
    }
}
