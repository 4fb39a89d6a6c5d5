package app.selection;

import android.view.View;

/**
 * An abstract class for items that can be checked
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class CheckableViewHolder extends ItemViewHolder {
    /**
     * The singleton checked change listener
     */
    public static final CheckChangeListener checkListener = new CheckChangeListener();


    // The shared checkListener keeps no per-holder state, so one instance serves every holder.
    public CheckableViewHolder(View itemView) {
        super(itemView);
    }
}
