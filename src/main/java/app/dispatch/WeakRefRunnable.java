/*
 * Hands the stored WeakReference to N7.b for code 0 or to N7.a for any other code; it passes the
 * reference itself, so nothing is dereferenced here.
 */
package app.dispatch;

import com.inmobi.media.N7;

import java.lang.ref.WeakReference;

public final class WeakRefRunnable implements Runnable {
    public final int kind;
    public final WeakReference reference;

    public WeakRefRunnable(WeakReference reference, int kind) {
        this.kind = kind;
        this.reference = reference;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                N7.b(this.reference);
                break;
            default:
                N7.a(this.reference);
                break;
        }
    }

}
