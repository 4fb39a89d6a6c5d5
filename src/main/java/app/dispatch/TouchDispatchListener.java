package app.dispatch;

import android.view.MotionEvent;
import android.view.View;

import com.applovin.impl.t1_2;
import com.inmobi.media.N6;
import com.inmobi.media.wa;

import it.selvitia.util.recyclerlist.RecyclerList;

import app.selection.ItemViewHolder;
import pairs.PreferenceSync;

/**
 * Kinds 0 to 3 return the delegate's result. Any other kind always returns false, so the event
 * continues to other handlers.
 */
public final class TouchDispatchListener implements View.OnTouchListener {
    public final int kind;

    public TouchDispatchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0:
                return N6.a(view, event);
            case 1:
                return wa.a(view, event);
            case 2:
                return com.applovin.impl.adview.b_2.c(view, event);
            case 3:
                return t1_2.E(view, event);
            default: {
                // A drag starts only on ACTION_DOWN, and only when the view belongs to a list item
                // holder.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    PreferenceSync holder = RecyclerList.getItemHolder(view);
                    if (holder != null)
                        ((RecyclerList) holder.first).dragHelper.startDrag((ItemViewHolder) holder.second);
                }
            }
        }
        return false;
    }

}
