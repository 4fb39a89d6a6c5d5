/*
 * Defers one of four w5 calls on the stored target: codes 0, 1 and 2 run b, c and d, and every
 * other code runs e.
 */
package app.dispatch;

import com.inmobi.media.w5;

public final class MediaTaskRunnable implements Runnable {
    public final int kind;
    public final w5 target;

    public MediaTaskRunnable(w5 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                w5.b(this.target);
                break;
            case 1:
                w5.c(this.target);
                break;
            case 2:
                w5.d(this.target);
                break;
            default:
                w5.e(this.target);
                break;
        }
    }

}
