/*
 * Defers a call on a y5 instance with an AdMetaInfo: code 0 runs y5.B and any other code runs
 * y5.y, each given the stored target and info.
 */
package app.dispatch;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.y5;

public final class AdMetaRunnable implements Runnable {
    public final int kind;
    public final y5 target;
    public final AdMetaInfo info;

    public AdMetaRunnable(y5 target, AdMetaInfo info, int kind) {
        this.kind = kind;
        this.target = target;
        this.info = info;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                y5.B(this.target, this.info);
                break;
            default:
                y5.y(this.target, this.info);
                break;
        }
    }

}
