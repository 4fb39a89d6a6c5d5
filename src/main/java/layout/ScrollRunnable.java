package layout;

import android.view.View;
import android.view.ViewGroup;

/**
 * Posted by TeletextScrollView when its scroll offset changes: gives the scrolled content (the
 * TeletextView's parent) that height. A ScrollView measures its child with an open height, so the
 * height is set on the TeletextView, which the content wraps.
 */
public final class ScrollRunnable implements Runnable {

    public final View view;
    public final int height;

    public ScrollRunnable(View view, int height) {
        this.view = view;
        this.height = height;
    }

    @Override
    public final void run() {
        // The view must be a ViewGroup whose first child is the TeletextView; otherwise the cast
        // or getChildAt fails.
        View page = ((ViewGroup) view).getChildAt(0);
        ViewGroup.LayoutParams params = page.getLayoutParams();
        params.height = height;
        // The params are handed back with setLayoutParams rather than only changing the field, so
        // the child is laid out again with the new height.
        page.setLayoutParams(params);
    }
}
