package common;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Runnables that the page view posts once, after its first draw (see TeletextView.onDraw).
 */
public final class FirstDrawTasks {

    public final ArrayList<Runnable> runnables = new ArrayList<>();
    /**
     * Bound to the main looper, so the tasks run on the UI thread whichever thread posts them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds after the first draw.
     */
    public final long delay;

    public FirstDrawTasks(long delay) {
        this.delay = delay;
    }
}
