package app.selection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
        final int adapterPosition = holder != null ? holder.getAbsoluteAdapterPosition() : -1;
        if (adapterPosition == -1) return;

        // If this decorator is active, apply its drawing capabilities to all the items that allow it
        if (adapter.shouldDecorate(adapterPosition)) {
            // Only items the adapter accepts through shouldDecorate reach super.c.
            super.getItemOffsets(outRect, view, parent, state);
        }
        // Otherwise, stay with default
        else {
            // Items the adapter excludes get zero offsets.
            outRect.setEmpty();
        }
    }

    /**
     * Draws the separator below the items the adapter decorates only
     */
    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final Drawable divider = getDrawable();
        final RecyclerListAdapter adapter = ((RecyclerList) parent).getRecyclerListAdapter();
        if (parent.getLayoutManager() == null || divider == null || adapter == null) return;

        final Rect bounds = new Rect();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !adapter.shouldDecorate(position)) continue;
            parent.getDecoratedBoundsWithMargins(child, bounds);
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            divider.setBounds(left, bottom - divider.getIntrinsicHeight(), right, bottom);
            divider.draw(c);
        }
    }
}
