package app.dispatch;

import android.view.MotionEvent;
import android.view.View;

import it.selvitia.util.recyclerlist.RecyclerList;

import pairs.ListItemHolder;

/**
 * Kind 4 (the only kind the app creates) always returns false, so the event continues to other
 * handlers.
 */
public final class TouchDispatchListener implements View.OnTouchListener {
    public final int kind;

    public TouchDispatchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            default: {
                // A drag starts only on ACTION_DOWN, and only when the view belongs to a list item
                // holder.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    ListItemHolder holder = RecyclerList.getItemHolder(view);
                    if (holder != null)
                        holder.list.adapter.startDrag(holder.viewHolder);
                }
            }
        }
        return false;
    }

}
