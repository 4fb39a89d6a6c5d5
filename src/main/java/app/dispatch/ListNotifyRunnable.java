package app.dispatch;

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.inmobi.media.y1_2;
import com.inmobi.media.ya;

import java.io.Serializable;
import java.util.Collection;

import app.channel.preview.ChannelAdapter;
import startup.ResultPublisher;

/**
 * Kind selects how target and payload are cast, and position goes to every call.
 */
public final class ListNotifyRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final int position;

    /**
     * This constructor always produces kind 0.
     */
    public ListNotifyRunnable(y1_2 target, ya payload, int position) {
        this.kind = 0;
        this.target = target;
        this.payload = payload;
        this.position = position;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                y1_2.a((y1_2)this.target, (ya)this.payload, this.position);
                break;
            case 1:
                MaxAdPlacer.b((MaxAdPlacer)this.target, this.position, (Collection)this.payload);
                break;
            case 2:
                ((ResultPublisher)this.target).sink.publish(this.position, (Serializable)this.payload);
                break;
            default:
                ((ChannelAdapter)this.target).adapter.notifyItemChanged(this.position, this.payload);
                break;
        }
    }

    public ListNotifyRunnable(Object target, int position, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
        this.payload = payload;
    }

}
