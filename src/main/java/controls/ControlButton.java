package controls;

import android.view.View;

/**
 * Holds the view of a list icon button.
 */
public final class ControlButton {
    /**
     * Set once at construction and never replaced.
     */
    public final View view;

    public ControlButton(View view) {
        this.view = view;
    }
}
