/*
 * Defers a call on a y5 instance: code 0 runs y5.z, code 1 runs y5.A and any other value runs
 * y5.x, each with the stored target.
 */
package app.dispatch;

import com.inmobi.media.y5;

public final class VideoControlRunnable implements Runnable {
    public final int kind;
    public final y5 target;

    public VideoControlRunnable(y5 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                y5.z(this.target);
                break;
            case 1:
                y5.A(this.target);
                break;
            default:
                y5.x(this.target);
                break;
        }
    }

}
