/*
 * Implements each zzlm method declared here by calling the same method on a wrapped zzlm with the
 * arguments unchanged and returning its result, so every call behaves exactly as the wrapped
 * object's does.
 */
package app.measurement2;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzlm;

import java.util.List;
import java.util.Map;

public final class ForwardingMeasurementService extends MeasurementServiceBase {

    /**
     * Set once by the constructor and never replaced; it is not checked for null, so a null value
     * fails only on the first forwarded call.
     */
    public final zzlm delegate;

    public ForwardingMeasurementService(zzlm delegate) {
        this.delegate = delegate;
    }

    @Override
    public final List A(String first, String second) {
        return delegate.A(first, second);
    }

    @Override
    public final String A1() {
        return delegate.A1();
    }

    @Override
    public final String B1() {
        return delegate.B1();
    }

    @Override
    public final int b(String value) {
        return delegate.b(value);
    }

    @Override
    public final void c(String first, String second, Bundle bundle) {
        delegate.c(first, second, bundle);
    }

    @Override
    public final Map d(String first, String second, boolean flag) {
        // The flag is passed through as given; any meaning it has belongs to the wrapped object.
        return delegate.d(first, second, flag);
    }

    @Override
    public final void e(String first, String second, Bundle bundle) {
        delegate.e(first, second, bundle);
    }

    @Override
    public final void h(String value) {
        delegate.h(value);
    }

    @Override
    public final void i(String value) {
        delegate.i(value);
    }

    @Override
    public final void r(Bundle bundle) {
        delegate.r(bundle);
    }

    @Override
    public final long x1() {
        return delegate.x1();
    }

    @Override
    public final String y1() {
        return delegate.y1();
    }

    @Override
    public final String z1() {
        return delegate.z1();
    }
}
