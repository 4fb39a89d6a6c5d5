/*
 * Defers a call on an M5 instance: code 0 runs M5.c, code 1 runs M5.a and any other value runs
 * M5.b.
 */
package app.dispatch;

import com.inmobi.media.M5;

public final class MediaControlRunnable implements Runnable {
    public final int kind;
    public final M5 target;

    public MediaControlRunnable(M5 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                M5.c(this.target);
                break;
            case 1:
                M5.a(this.target);
                break;
            default:
                M5.b(this.target);
                break;
        }
    }

}
