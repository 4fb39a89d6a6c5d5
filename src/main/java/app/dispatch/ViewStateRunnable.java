/*
 * Runs one of five y1_2 calls on a stored target: codes 0 to 3 map to d, g, e and f, which is not
 * letter order, and every other code runs c.
 */
package app.dispatch;

import com.inmobi.media.y1_2;

public final class ViewStateRunnable implements Runnable {
    public final int kind;
    public final y1_2 target;

    public ViewStateRunnable(y1_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                y1_2.d(this.target);
                break;
            case 1:
                y1_2.g(this.target);
                break;
            case 2:
                y1_2.e(this.target);
                break;
            case 3:
                y1_2.f(this.target);
                break;
            default:
                y1_2.c(this.target);
                break;
        }
    }

}
