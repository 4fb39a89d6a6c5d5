package it.selvitia.util.recyclerlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import app.selection.ItemViewHolder;
import app.selection.RecyclerListAdapter;
import pairs.ListItemHolder;

/**
 * Una RecyclerView associata a un RecyclerListAdapter, con i tocchi disattivabili
 */
public class RecyclerList extends RecyclerView {

	/**
	 * Riferimento all'adapter della lista
	 */
	public RecyclerListAdapter adapter;

	public RecyclerList(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public void setAdapter(RecyclerListAdapter adapter) {
		this.adapter = adapter;
		// The wrapped adapter is what RecyclerView actually displays; passing null detaches it.
		setAdapter(adapter != null ? adapter.adapter : null);
	}

	/**
	 * Ritorna il RecyclerListAdapter associato alla lista
	 */
	public RecyclerListAdapter getRecyclerListAdapter() {
		return adapter;
	}

	/**
	 * Disabilita i tocchi sulla lista
	 */
	public boolean touchDisabled;

	public void setListTouchDisabled(boolean touchDisabled) {
		this.touchDisabled = touchDisabled;
	}

	/**
	 * Risolve l'holder della RecyclerList che contiene la view, oppure null
	 * se la view non appartiene a una RecyclerList
	 */
	public static ListItemHolder getItemHolder(View view) {

		if (view == null)
			return null;

		// Climbs the parent chain until reaching the direct child of a RecyclerList; a parent that
		// is not a View ends the walk with null.
		for (;;) {
			ViewParent parent = view.getParent();
			if (parent instanceof RecyclerList) {
				RecyclerList list = (RecyclerList) parent;
				// Here view is the list's direct child, that is, the root view of an item.
				return new ListItemHolder(list, (ItemViewHolder) list.getChildViewHolder(view));
			}
			if (parent instanceof View)
				view = (View) parent;
			else
				return null;
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		// While touchDisabled is set, every event is intercepted and consumed, so neither the
		// children nor scrolling react.
		return touchDisabled || super.onInterceptTouchEvent(ev);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent e) {
		return touchDisabled || super.onTouchEvent(e);
	}
}
