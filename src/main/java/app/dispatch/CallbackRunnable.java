/*
 * Holds two untyped objects, a boolean and a dispatch code, and on run casts the objects to the
 * types the chosen handler needs before calling it. The three constructors differ only in argument
 * order; the L6/N6 one always sets code 0.
 */
package app.dispatch;

import com.applovin.impl.l2_2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.inmobi.media.L6;
import com.inmobi.media.N4;
import com.inmobi.media.N6;
import com.inmobi.media.h2_2;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    /**
     * Its runtime type is set by the code: L6, String, d0_2, MaxAdRevenueListener or
     * MaxAdRequestListener for codes 0 to 4, and a mismatch throws ClassCastException in run.
     */
    public final Object first;
    /**
     * Paired with first by code: N6, N4, Runnable, MaxAd or String.
     */
    public final Object second;
    public final boolean flag;

    /**
     * Typed for code 0, so run passes these two objects and the flag to L6.a.
     */
    public CallbackRunnable(L6 first, N6 second, boolean flag) {
        this.kind = 0;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                L6.a((L6)this.first, (N6)this.second, this.flag);
                break;
            case 1:
                h2_2.c((String)this.first, this.flag, (N4)this.second);
                break;
            case 2:
                com.applovin.impl.d0_2.a((com.applovin.impl.d0_2)this.first, this.flag, (Runnable)this.second);
                break;
            case 3:
                l2_2.A(this.flag, (MaxAdRevenueListener) this.first, (MaxAd) this.second);
                break;
            // Every code outside 0 to 3 lands here, so the objects must then be a
            // MaxAdRequestListener and a String.
            default:
                l2_2.H(this.flag, (MaxAdRequestListener) this.first, (String) this.second);
                break;
        }
    }

    public CallbackRunnable(boolean flag, Object first, Object second, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.first = first;
        this.second = second;
    }

    public CallbackRunnable(Object first, boolean flag, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.flag = flag;
        this.second = second;
    }

}
