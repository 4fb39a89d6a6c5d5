package app.selection;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import it.selvitia.tt.R;

/**
 * Manages user swipes and drags on the list
 */
public final class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * View tag id holding the elevation an item had before being raised
     */
    private static final int PREVIOUS_ELEVATION_TAG = R.id.item_touch_helper_previous_elevation;

    /**
     * The back pointer
     */
    public final RecyclerListAdapter host;

    /**
     * The current {@link ItemTouchHelper} callback action state
     */
    public int actionState;

    /**
     * The current dragging flags
     */
    public int dragFlags;

    /**
     * The current swiping flags
     */
    public int swipeFlags;

    /**
     * The last applied holder
     */
    public ItemViewHolder lastViewHolder;

    public ItemTouchCallback(RecyclerListAdapter host) {
        this.host = host;
        // -1 means no gesture. The ItemTouchHelper states are idle 0, swipe 1 and drag 2, so -1
        // matches none; dragFlags and swipeFlags use the same marker.
        actionState = RecyclerView.NO_POSITION;
        dragFlags = RecyclerView.NO_POSITION;
        swipeFlags = RecyclerView.NO_POSITION;
    }


    /**
     * Returns which directions are supported by the view represented by viewHolder. Grids can
     * be dragged in every direction and not swiped, lists can be dragged vertically and swiped
     * horizontally if the item flags allow it.
     *
     * @param recyclerView The <code>RecyclerView</code> to which <code>ItemTouchHelper</code> is attached to.
     * @param viewHolder   The ViewHolder for which we want to return possible swipe/drag directions.
     * @return A binary OR of direction flags.
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // These are the flags stored at bind time, already masked by the adapter.
        int flags = ((ItemViewHolder) viewHolder).flags;
        int swipeDirections;
        int dragDirections;

        // Grids move in all four directions but never swipe, whatever the item flags say.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            swipeDirections = 0;
            dragDirections = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragDirections = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeDirections = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }

        // List swipe directions are then narrowed by the item flags; with neither SWIPE_LEFT nor
        // SWIPE_RIGHT the item cannot be swiped.
        if ((flags & RecyclerListAdapter.SWIPE_LEFT) == 0) {
            swipeDirections &= ~ItemTouchHelper.LEFT;
        }

        if ((flags & RecyclerListAdapter.SWIPE_RIGHT) == 0) {
            swipeDirections &= ~ItemTouchHelper.RIGHT;
        }

        // Swipe flags in the second byte, idle flags in the first, drag flags in the third
        return swipeDirections << 8 | (swipeDirections | dragDirections) | dragDirections << 16;
    }


    /**
     * Restores elevation, translation and background changed while the item was moved
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;

        // The tag is set only while an item is raised; its Float is the elevation to put back.
        Object tag = itemView.getTag(PREVIOUS_ELEVATION_TAG);

        if (tag instanceof Float) {
            float oldElevation = (Float) tag;
            ViewCompat.setZ(itemView, oldElevation);
        }

        // The tag is cleared so the next gesture saves the elevation afresh instead of reusing
        // this one.
        itemView.setTag(PREVIOUS_ELEVATION_TAG, null);
        itemView.setTranslationX(0);
        itemView.setTranslationY(0);

        // Drag and swipe both restore a saved background once and then drop it.
        switch (actionState) {
            case ItemTouchHelper.ACTION_STATE_DRAG:
                if (host.savedBackground != null) {
                    viewHolder.itemView.setBackground(host.savedBackground);
                    host.savedBackground = null;
                }
                break;

            case ItemTouchHelper.ACTION_STATE_SWIPE:
                if (host.savedBackground != null) {
                    viewHolder.itemView.setBackground(host.savedBackground);
                    host.savedBackground = null;
                }
                break;
        }

        // Reset so onLongClick no longer sees a drag or swipe in progress.
        actionState = RecyclerView.NO_POSITION;
    }


    /**
     * Draws the swipe background and icon, raises the active item above the others and
     * moves it.
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float maxElevation = 0.0F;

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView;
            int height = itemView.getBottom() - itemView.getTop();
            // margin is a third of the row height. A 90 px row gives 30, so the icon box spans the
            // middle third vertically.
            int margin = height / 3;
            Paint paint = host.paint;

            if (dX > 0.0F) {
                c.save();
                RectF rect = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
                // Clipping keeps the color and icon inside the strip the item has uncovered.
                c.clipRect(rect);
                Integer color = host.swipeRightColor;
                // A null color draws no background; a null icon draws no icon.
                if (color != null) {
                    paint.setColor(color);
                    c.drawRect(rect, paint);
                }
                Drawable icon = host.swipeRightIcon;
                if (icon != null) {
                    int intrinsicHeight = icon.getIntrinsicHeight();
                    int intrinsicWidth = icon.getIntrinsicWidth();
                    int gap = intrinsicWidth / 3;
                    icon.setBounds(itemView.getLeft() + gap, (height - intrinsicHeight) / 2 + itemView.getTop(),
                            itemView.getLeft() + intrinsicWidth + gap, (height + intrinsicHeight) / 2 + itemView.getTop());
                    icon.setBounds(itemView.getLeft() + margin, itemView.getTop() + margin, margin * 2 + itemView.getLeft(),
                            itemView.getBottom() - margin);
                    icon.draw(c);
                }
                c.restore();
            } else if (dX < 0.0F) {
                c.save();
                RectF rect = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(),
                        itemView.getBottom());
                c.clipRect(rect);
                Integer color = host.swipeLeftColor;
                if (color != null) {
                    paint.setColor(color);
                    c.drawRect(rect, paint);
                }
                Drawable icon = host.swipeLeftIcon;
                if (icon != null) {
                    int intrinsicHeight = icon.getIntrinsicHeight();
                    int intrinsicWidth = icon.getIntrinsicWidth();
                    // The icon sits a third of its width from the right edge and is centred
                    // vertically. A 24 px icon in a 90 px row gives gap 8 and spans 33 to 57 from
                    // the top.
                    int gap = intrinsicWidth / 3;
                    icon.setBounds(itemView.getRight() - intrinsicWidth - gap, (height - intrinsicHeight) / 2 + itemView.getTop(),
                            itemView.getRight() - gap, (height + intrinsicHeight) / 2 + itemView.getTop());
                    icon.draw(c);
                }
                c.restore();
            }
        }

        final View itemView = viewHolder.itemView;

        // The original elevation is saved only on the first active frame; later frames see the tag
        // and do not overwrite it with the raised value.
        if (isCurrentlyActive && itemView.getTag(PREVIOUS_ELEVATION_TAG) == null) {
            // draw the dragged view above others
            Float originalElevation = ViewCompat.getZ(itemView);
            int childCount = recyclerView.getChildCount();
            // Only siblings are compared, starting from 0, so the item ends at least 1 and one
            // unit above the highest other child.
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (child != itemView) {
                    float elevation = ViewCompat.getZ(child);
                    if (elevation > maxElevation) {
                        maxElevation = elevation;
                    }
                }
            }
            ViewCompat.setZ(itemView, maxElevation + 1f);
            itemView.setTag(PREVIOUS_ELEVATION_TAG, originalElevation);
        }

        // Translation is applied on every frame, including frames after release while the helper
        // animates the item back.
        itemView.setTranslationX(dX);
        itemView.setTranslationY(dY);
    }

    /**
     * Drags start from the items' drag handles only.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }


    /**
     * An item can be dropped only over an item the adapter accepts as being of the same kind.
     */
    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        return host.isSameViewType((ItemViewHolder) current, (ItemViewHolder) target);
    }


    /**
     * Moves the dragged item to the target's position in the adapter's items.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        host.items.add(to, host.items.remove(from));
        host.adapter.notifyItemMoved(from, to);
        return true;
    }


    /**
     * Items are not removed by swiping.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }


    /**
     * Records the gesture that starts and shows the moved item on the drag background (the
     * swipe background while swiping); clearView puts the item's own background back.
     */
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder == null || actionState == ItemTouchHelper.ACTION_STATE_IDLE)
            return;
        this.actionState = actionState;
        lastViewHolder = (ItemViewHolder) viewHolder;
        Drawable background = actionState == ItemTouchHelper.ACTION_STATE_DRAG ? host.backgroundColor : host.swipeBackground;
        if (background != null) {
            Drawable own = viewHolder.itemView.getBackground();
            host.savedBackground = own != null ? own : new ColorDrawable(0);
            viewHolder.itemView.setBackground(background);
        }
    }
}
