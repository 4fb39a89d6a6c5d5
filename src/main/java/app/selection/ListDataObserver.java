/*
 * Passes every change notice from the list adapter to the owning fragment's updateEmptyState, so
 * the empty view is shown or hidden whenever items are added, removed, moved or changed. The
 * fragment registers this observer in onStart and unregisters it in onStop; changes made while it
 * is stopped are picked up by the refresh in onStart. Each callback logs its arguments only when
 * debug output is on.
 */
package app.selection;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import widget.compat.DebugConfig;

/**
 * The {@link RecyclerView.AdapterDataObserver} that updates the empty state of the fragment
 * on list updates.
 */
public final class ListDataObserver extends RecyclerView.AdapterDataObserver {
    /**
     * The fragment whose empty view is toggled; its list must still be set when any callback
     * arrives, because updateEmptyState reads the list's adapter.
     */
    private final RecyclerListFragment fragment;

    public ListDataObserver(RecyclerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged() {
        if (DebugConfig.isDebug)
            Log.d("RecyclerListFragment", "AdapterDataObserver onChanged");
        fragment.updateEmptyState();
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        if (DebugConfig.isDebug)
            Log.d("RecyclerListFragment", "AdapterDataObserver onItemRangeChanged " + positionStart + "," + itemCount);
        fragment.updateEmptyState();
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        if (DebugConfig.isDebug)
            Log.d("RecyclerListFragment", "AdapterDataObserver onItemRangeChanged " + positionStart + "," + itemCount + "," + payload);
        fragment.updateEmptyState();
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        if (DebugConfig.isDebug)
            Log.d("RecyclerListFragment", "AdapterDataObserver onItemRangeInserted " + positionStart + "," + itemCount);
        // updateEmptyState returns early when emptiness has not changed, so repeated inserts into
        // a list that already has items cost only the item count check.
        fragment.updateEmptyState();
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        if (DebugConfig.isDebug)
            Log.d("RecyclerListFragment", "AdapterDataObserver onItemRangeMoved " + fromPosition + "," + toPosition + "," + 1);
        fragment.updateEmptyState();
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        if (DebugConfig.isDebug)
            Log.d("RecyclerListFragment", "AdapterDataObserver onItemRangeRemoved " + positionStart + "," + itemCount);
        fragment.updateEmptyState();
    }
}
