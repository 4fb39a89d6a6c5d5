/*
 * Defers a call that takes an object and a boolean, choosing the callee by code: 0 treats the
 * payload as a Context for M9.a, 1 passes an N3_2 with null as its middle argument to N3_2.a, 2
 * goes to g8.C, and any other code goes to b4_2.r.
 */
package app.dispatch;

import android.content.Context;

import com.applovin.impl.b4_2;
import com.inmobi.media.M9;
import com.inmobi.media.N3_2;
import com.inmobi.media.g8;

public final class ObjectFlagRunnable implements Runnable {
    public final int kind;
    /**
     * Its runtime type must match the code, or the cast in run throws ClassCastException.
     */
    public final Object payload;
    public final boolean flag;

    public ObjectFlagRunnable(Object payload, boolean flag, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                M9.a((Context)this.payload, this.flag);
                break;
            case 1:
                N3_2.a((N3_2)this.payload, null, this.flag);
                break;
            case 2:
                g8.C((g8)this.payload, this.flag);
                break;
            default:
                b4_2.r((b4_2)this.payload, this.flag);
                break;
        }
    }

}
