/*
 * Binds an E0_2 target, a ya argument and a dispatch code into a Runnable; run hands both objects
 * to E0_2.b when the code is 0 and to E0_2.c otherwise.
 */
package app.dispatch;

import com.inmobi.media.E0_2;
import com.inmobi.media.ya;

public final class AdEventRunnable implements Runnable {
    public final int kind;
    public final E0_2 target;
    public final ya argument;

    public AdEventRunnable(E0_2 target, ya argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                E0_2.b(this.target, this.argument);
                break;
            default:
                E0_2.c(this.target, this.argument);
                break;
        }
    }

}
