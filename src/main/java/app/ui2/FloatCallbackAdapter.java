/*
 * Extends the host adapter so that scroll progress, given as an index and a ratio, also reaches
 * the callback host.
 */
package app.ui2;

public final class FloatCallbackAdapter extends HostCallbackAdapter {
    public final CallbackHost floatHost;

    public FloatCallbackAdapter(CallbackHost host) {
        super(host);
        this.floatHost = host;
    }

    @Override
    public final void onIndexScrolled(int index, float ratio) {
        CallbackHost.notifyScrolled(this.floatHost, index, ratio);
    }
}
