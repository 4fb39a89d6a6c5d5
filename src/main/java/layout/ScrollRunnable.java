package layout;

import android.view.View;
import android.view.ViewGroup;

/**
 * Posted by TeletextScrollView when its scroll offset changes: gives the scrolled content (the
 * TeletextView's parent) that height.
 */
public final class ScrollRunnable implements Runnable {

    public final View view;
    public final int height;

    /**
     * @param kind the value 6 that the caller passes; it carries no information
     */
    public ScrollRunnable(View view, int height, int kind) {
        this.view = view;
        this.height = height;
    }

    @Override
    public final void run() {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
