// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real SDK: used because Maven Central does not serve it.
package com.google.android.gms.ads;

public final class AdSize {
    private final int width;
    private final int height;

    /** Width and height in dp. */
    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() { return width + "x" + height + "_as"; }
}
