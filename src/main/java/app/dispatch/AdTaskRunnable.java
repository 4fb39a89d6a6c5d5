/*
 * Wraps an E0_2 target and a three-way dispatch code: 0 calls E0_2.d, 1 calls x0_2.b, and every
 * other value falls through to x0_2.a, each with the same target.
 */
package app.dispatch;

import com.inmobi.media.E0_2;

public final class AdTaskRunnable implements Runnable {
    public final int kind;
    public final E0_2 target;

    public AdTaskRunnable(E0_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                E0_2.d(this.target);
                break;
            case 1:
                com.inmobi.media.x0_2.b(this.target);
                break;
            default:
                com.inmobi.media.x0_2.a(this.target);
                break;
        }
    }

}
