/*
 * On each global layout pass, calls one of two handlers with an owner and two extra values, all
 * held untyped. Code 0 expects a ya owner, a byte array and WatermarkData; any other code expects
 * an a1_2 owner, a View and a FrameLayout. A mismatched type throws ClassCastException.
 */
package app.dispatch;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.applovin.impl.a1_2;
import com.inmobi.ads.WatermarkData;
import com.inmobi.media.ya;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;

    public LayoutListener(Object owner, Object first, Object second, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onGlobalLayout() {
        switch (kind) {
            case 0:
                ya.a((ya)this.owner, (byte[])this.first, (WatermarkData)this.second);
                break;
            default:
                a1_2.j((a1_2)this.owner, (View)this.first, (FrameLayout)this.second);
                break;
        }
    }

}
