package app.dispatch;

import com.inmobi.media.ya;

/**
 * Packs a dispatch code and a ya instance into a Runnable; run passes the instance to ya.b when
 * the code is 0 and to ya.a for any other code.
 */
public final class AdActionRunnable implements Runnable {
    public final int kind;
    public final ya target;

    public AdActionRunnable(int kind, ya target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ya.b(this.target);
                break;
            default:
                ya.a(this.target);
                break;
        }
    }

}
