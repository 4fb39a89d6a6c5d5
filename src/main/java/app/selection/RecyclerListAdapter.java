package app.selection;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import it.selvitia.util.recyclerlist.RecyclerList;

import java.util.ArrayList;

/**
 * An adapter for {@link RecyclerList} that keeps its own collection of items. A "delegating"
 * {@link RecyclerView.Adapter} forwards its calls to this class.
 *
 * <p>
 * It also manages an {@link ItemTouchHelper} and its callback, to drag and swipe the items.
 */
@SuppressWarnings("WeakerAccess")
public abstract class RecyclerListAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The layout inflater
     */
    public final LayoutInflater inflater;

    /**
     * The data items
     */
    public final ArrayList<Object> items = new ArrayList<>();

    /**
     * The fragment receiving the item events
     */
    public RecyclerListFragment listener;

    /**
     * The caller {@link RecyclerList}
     */
    public RecyclerList recyclerList;

    /**
     * The {@link ItemTouchHelper} attached to the {@link RecyclerList}
     */
    public ItemTouchHelper itemTouchHelper;

    /**
     * The backing context
     */
    public final Context context;

    /**
     * The paint used to draw swipe backgrounds
     */
    public final Paint paint = new Paint();

    /**
     * The temporarily saved background drawable, restored when a swipe or drag ends
     */
    public Drawable savedBackground;

    /**
     * Mask applied to the flags of every item when it is bound
     */
    public int flags = -1;

    /**
     * The background color, or {@code null} if none
     */
    public final ColorDrawable backgroundColor;

    /**
     * The background of swipe animations
     */
    public final ColorDrawable swipeBackground;

    /**
     * The background color drawn while swiping left
     */
    public final Integer swipeLeftColor;

    /**
     * The background color drawn while swiping right
     */
    public final Integer swipeRightColor;

    /**
     * The icon drawn while swiping left
     */
    public final Drawable swipeLeftIcon;

    /**
     * The icon drawn while swiping right
     */
    public final Drawable swipeRightIcon;

    /**
     * The {@link RecyclerView.Adapter} that uses this adapter as delegate
     */
    public final DelegatingAdapter adapter;

    /**
     * The {@link ItemTouchHelper} callback
     */
    public final ItemTouchCallback touchCallback;


    /**
     * Instantiates a new {@link RecyclerListAdapter}
     *
     * @param backgroundColorId   The background color resource to use, if not 0
     * @param context             The context to use
     * @param hasStableIds        whether the {@link RecyclerView} should have stable IDs
     */
    public RecyclerListAdapter(@ColorRes int backgroundColorId, Context context, boolean hasStableIds) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The delegating adapter is created before setHasStableIds so the flag is set while no
        // observer is registered; RecyclerView rejects the change once one is.
        adapter = new DelegatingAdapter(this);
        touchCallback = new ItemTouchCallback(this);
        adapter.setHasStableIds(hasStableIds);

        // A resource id of 0 means no background color.
        backgroundColor =
                backgroundColorId != 0 ? new ColorDrawable(ContextCompat.getColor(context, backgroundColorId)) :
                        null;

        // Swipe colors, icons and the swipe background are always null here, so swiping draws no
        // background or icon.
        swipeBackground = null;
        swipeLeftColor = null;
        swipeRightColor = null;
        swipeLeftIcon = null;
        swipeRightIcon = null;
    }


    /**
     * Returns true if the two ViewHolders have the same view type
     *
     * @param holder1 The first {@link ItemViewHolder}
     * @param holder2 The second {@link ItemViewHolder}
     * @return true if the two ViewHolders have the same view type, false otherwise
     */
    public boolean isSameViewType(ItemViewHolder holder1, ItemViewHolder holder2) {
        return holder1.getItemViewType() == holder2.getItemViewType();
    }


    /**
     * Runs the given runnable, posting it to the list when it cannot be run now. Does nothing
     * if no list is attached.
     *
     * @param runnable A runnable
     */
    public final void runWhenLaidOut(Runnable runnable) {
        // Without an attached list the runnable is dropped, not queued.
        if (recyclerList == null) return;
        // When recyclerList.isComputingLayout() returns true the runnable is posted; otherwise it runs at once on
        // the calling thread.
        if (recyclerList.isComputingLayout()) {
            recyclerList.post(runnable);
        } else {
            runnable.run();
        }
    }


    /**
     * Gets the item at a given position
     *
     * @param position The position of the item
     * @return The item
     */
    public final Object getItem(int position) {
        // NO_POSITION gives null; any other out-of-range position throws
        // IndexOutOfBoundsException.
        if (position == RecyclerView.NO_POSITION) return null;

        return items.get(position);
    }


    /**
     * Gets the item id. The default implementation returns {@link RecyclerView#NO_ID}.
     *
     * @param position The adapter position
     * @return A long value that represents the id of the item
     */
    public long getItemId(int position) {
        // With stable ids on, as SelectionAdapter sets them, RecyclerView relies on this id to
        // match items across changes.
        return RecyclerView.NO_ID;
    }


    /**
     * Gets the item view type at the given position. Default implementation returns 0.
     *
     * @param position The position of the item
     * @return The current type of the item at the given position
     */
    public int getItemViewType(int position) {
        return 0;
    }


    /**
     * Called when the adapter is detached from a RecyclerView.
     */
    public void onDetached() {
    }


    /**
     * Callback method to notify that an ItemViewHolder was recycled
     */
    public void onItemRecycled(ItemViewHolder holder) {
    }


    /**
     * Replaces the items and refreshes the list
     *
     * @param items The new items
     */
    public final void setItems(ArrayList<?> items) {
        // The elements are copied, so later changes to the argument are not seen. Passing
        // this.items itself leaves the list empty.
        this.items.clear();
        this.items.addAll(items);

        // The cast limits this method to SelectionAdapter subclasses; any other subclass throws
        // ClassCastException.
        runWhenLaidOut(new NotifyRunnable((SelectionAdapter) this, 0));
    }


    /**
     * Sets the listener of this adapter
     *
     * @param listener The adapter listener
     */
    public void setListener(RecyclerListFragment listener) {
        // SelectionAdapter overrides this to accept only a SelectionFragment.
        this.listener = listener;
    }


    /**
     * Starts dragging the given holder with the {@link ItemTouchHelper}
     *
     * @param holder the view holder
     */
    public final void startDrag(ItemViewHolder holder) {
        // The helper logs and ignores the request when dragging is not enabled or the holder is
        // not a child of its RecyclerView.
        itemTouchHelper.startDrag(holder);
    }


    /**
     * Tells if an item should be decorated with {@link SelectionItemDecoration} instances. The
     * default implementation returns always true
     *
     * @param position The position of the item
     * @return true to apply decorations
     */
    public boolean shouldDecorate(int position) {
        return true;
    }


    @Override
    public void onClick(View v) {
        ItemViewHolder holder = RecyclerList.getItemHolder(v).viewHolder;

        final int adapterPosition = holder.getAdapterPosition();
        // NO_POSITION means the item was removed or its position awaits a layout; the click is
        // dropped.
        if (adapterPosition == RecyclerView.NO_POSITION) return;

        listener.onItemClick(adapterPosition);
    }


    /**
     * On a view long click, starts dragging the item if it is draggable, otherwise calls the
     * callback {@code onItemLongPressed}
     */
    @Override
    public boolean onLongClick(View view) {
        ItemViewHolder holder = RecyclerList.getItemHolder(view).viewHolder;

        // Start drag if dragging
        if ((holder.flags & (LONGCLICKABLE | DRAGGABLE)) == (LONGCLICKABLE | DRAGGABLE)) {
            // Dragging needs both LONGCLICKABLE and DRAGGABLE. DRAGGABLE alone does nothing
            // because no long click listener is set at bind.
            startDrag(holder);
            return true;
        }

        // Unlike onClick, NO_POSITION is passed to the listener unchanged.
        listener.onItemLongPressed(RecyclerList.getItemHolder(view).viewHolder.getAdapterPosition());

        // The long press is always consumed, so the view does not also fire a click for the same
        // press.
        return true;
    }


    /**
     * Gets the item flags, combined with {@link #flags} when the item is bound
     *
     * @param holder   The holder that needs flags
     * @param position The position of the item within the adapter's data set.
     * @return A set of flags
     */
    public abstract int computeFlags(ItemViewHolder holder, int position);


    /**
     * Create an ItemViewHolder for the given view type.
     *
     * @return the ItemViewHolder
     */
    public abstract ItemViewHolder createViewHolder(ViewGroup parent, int viewType);


    /**
     * Item flags returned by {@link #computeFlags(ItemViewHolder, int)}
     */

    public final static int CLICKABLE = 1;               // The item is clickable

    /**
     * CLICKABLE to SWIPE_RIGHT use bits 0 to 4; SELECTABLE and ACTIONMODE_HIDDEN use bits 8 and 9.
     * The default mask of -1 keeps every bit.
     */
    public final static int LONGCLICKABLE = 1 << 1;      // The item is long clickable

    public final static int DRAGGABLE = 1 << 2;          // A long click drags the item

    public final static int SWIPE_LEFT = 1 << 3;         // The item can be swiped left

    public final static int SWIPE_RIGHT = 1 << 4;        // The item can be swiped right

    /**
     * SELECTABLE takes effect only together with LONGCLICKABLE.
     */
    public final static int SELECTABLE = 1 << 8;         // A long click selects the item

    /**
     * This flag is checked only in SelectionAdapter.onClick, during action mode.
     */
    public final static int ACTIONMODE_HIDDEN = 1 << 9;  // The item cannot be selected while the action mode is active
}
