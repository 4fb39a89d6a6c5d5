package app.selection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import it.selvitia.tt.R;
import it.selvitia.util.recyclerlist.RecyclerList;

import display.DisplayUtils;

/**
 * A fragment showing a {@link RecyclerList} and an optional empty view.
 */
@SuppressWarnings("unused")
public abstract class RecyclerListFragment extends Fragment implements ItemEventListener {
    /**
     * The {@link RecyclerList} that shows the items.
     */
    public RecyclerList recyclerList;

    /**
     * The list empty view
     */
    public View emptyView;

    /**
     * Whether the observer is registered
     */
    public boolean observerRegistered;

    /**
     * Last known empty state of the list. Contains null until the first check.
     */
    public Boolean lastEmptyState;

    /**
     * Observer of the adapter data
     */
    public final ListDataObserver dataObserver = new ListDataObserver(this);


    /**
     * The layout must provide android.R.id.list; android.R.id.empty is optional because
     * updateEmptyState checks it for null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list layout
        return inflater.inflate(R.layout.fragment_recycler_list, container, false);
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // DelegatingAdapter refuses a second list while recyclerList is still set, so the adapter
        // is released from the old list before a new view uses it.
        recyclerList.setAdapter((RecyclerListAdapter) null);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Refresh the empty state if it was already computed
        if (lastEmptyState != null) {
            // No observer is registered while stopped, so changes made meanwhile are picked up
            // here. Before the first check there is nothing to refresh.
            updateEmptyState();
        }

        // Register the data observer
        if (!observerRegistered) {
            // The flag keeps the observer from being registered twice; onStop always unregisters
            // it and clears the flag.
            recyclerList.getAdapter().registerAdapterDataObserver(dataObserver);
            observerRegistered = true;
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        recyclerList.getAdapter().unregisterAdapterDataObserver(dataObserver);
        observerRegistered = false;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These fields are filled here, so onStart and updateEmptyState need the view to exist
        // first.
        recyclerList = view.findViewById(android.R.id.list);
        emptyView = view.findViewById(android.R.id.empty);

        DisplayUtils.applyWindowInsets(view);
    }


    /**
     * Shows the empty view when the list has no items and hides it otherwise.
     *
     * <strong>NOTE</strong> this method <strong>callers must run on the UI thread</strong>
     * because it changes views
     */
    public final void updateEmptyState() {
        // The list must have an adapter set. lastEmptyState is checked for null before it is
        // unboxed in the comparison below.
        final boolean nowEmpty = recyclerList.getAdapter().getItemCount() == 0;

        // Return if the state has not changed from the last check
        if (lastEmptyState != null && lastEmptyState == nowEmpty) {
            return;
        }

        // Update the UI if necessary
        lastEmptyState = nowEmpty;

        // Without an empty view, only lastEmptyState is updated.
        if (emptyView != null) {
            emptyView.setVisibility(!nowEmpty ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void onItemClick(int position) {
    }


    @Override
    public void onItemLongPressed(final int position) {
    }


    @Override
    public void onItemEvent(int position, Object event) {
    }
}
