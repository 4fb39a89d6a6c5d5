// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real SDK: used because Maven Central does not serve it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A plain view that lays out like any FrameLayout. A load fails with no fill unless
 * TestHooks.setFill(true); a filled load shows a labelled test view, and a click on it is reported
 * to the ad listener.
 */
public final class AdView extends FrameLayout {
    private AdSize adSize;
    private AdListener adListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) { adListener = listener; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    /**
     * Always false here; real banners may report true.
     */
    public boolean isCollapsible() { return false; }

    /**
     * No check that size and unit ID are set; the real SDK throws then.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = TestHooks.nextLoad();
        TestHooks.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed)
                    return;
                if (fill) {
                    responseInfo = new ResponseInfo();
                    removeAllViews();
                    TextView label = new TextView(getContext());
                    label.setText("Test ad " + adSize);
                    label.setGravity(Gravity.CENTER);
                    label.setTextColor(Color.BLACK);
                    label.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x80));
                    label.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (adListener != null)
                                adListener.onAdClicked();
                        }
                    });
                    addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    if (adListener != null)
                        adListener.onAdLoaded();
                } else if (adListener != null)
                    adListener.onAdFailedToLoad(TestHooks.noFill());
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
