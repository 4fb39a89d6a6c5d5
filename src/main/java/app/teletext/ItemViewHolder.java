/*
 * Holds a bookmark row's two text views, cached as the row's tag.
 */
package app.teletext;

import android.widget.TextView;

public final class ItemViewHolder {
    public TextView subtitleView;

    public TextView titleView;

    public ItemViewHolder() {
    }
}
