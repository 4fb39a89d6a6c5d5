/*
 * Implements zzlm by forwarding every call to a single zzed delegate. Each String getter builds a
 * B_2 task from the delegate, a fresh zzdm and a selector number, and posts it through delegate.f.
 * It then reads the zzdm with l1 and converts the outcome to a String with zzdm.u1. The void
 * methods wrap their arguments in a task object and post it through delegate.f without reading
 * anything back. The Map, List, long and int methods call a delegate method directly and return
 * its value.
 */
package app.measurement;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.A_2;
import com.google.android.gms.internal.measurement.B_2;
import com.google.android.gms.internal.measurement.u_2;
import com.google.android.gms.internal.measurement.w_2;
import com.google.android.gms.internal.measurement.x_2;
import com.google.android.gms.internal.measurement.zzdm;
import com.google.android.gms.internal.measurement.zzed;
import com.google.android.gms.measurement.internal.zzlm;

import java.util.List;
import java.util.Map;

public final class MeasurementBridge implements zzlm {

    public final zzed delegate;

    public MeasurementBridge(zzed delegate) {
        this.delegate = delegate;
    }

    @Override
    public final long x1() {
        return delegate.b();
    }

    @Override
    public final String y1() {
        zzdm rv = new zzdm();
        delegate.f(new B_2(delegate, rv, 4));
        return (String) zzdm.u1(rv.l1(500L), String.class);
    }

    @Override
    public final String A1() {
        zzdm rv = new zzdm();
        delegate.f(new B_2(delegate, rv, 3));
        return (String) zzdm.u1(rv.l1(500L), String.class);
    }

    @Override
    public final String B1() {
        zzdm rv = new zzdm();
        delegate.f(new B_2(delegate, rv, 0));
        return (String) zzdm.u1(rv.l1(500L), String.class);
    }

    @Override
    public final String z1() {
        zzdm rv = new zzdm();
        delegate.f(new B_2(delegate, rv, 2));
        // Follows the same pattern as the other String getters, but passes 50 instead of 500 to
        // l1.
        return (String) zzdm.u1(rv.l1(50L), String.class);
    }

    @Override
    public final Map d(String origin, String name, boolean includeInternal) {
        return delegate.e(origin, name, includeInternal);
    }

    @Override
    public final void c(String origin, String name, Bundle bundle) {
        delegate.f(new w_2(delegate, origin, name, bundle, 0));
    }

    @Override
    public final void e(String origin, String name, Bundle bundle) {
        // Unlike c, this method posts a u_2 task that carries an extra true argument.
        delegate.f(new u_2(delegate, origin, name, bundle, true, 2));
    }

    @Override
    public final void r(Bundle bundle) {
        zzed target = this.delegate;
        target.f(new x_2(target, bundle, 0));
    }

    @Override
    public final List A(String origin, String name) {
        return delegate.d(origin, name);
    }

    @Override
    public final void h(String name) {
        zzed target = this.delegate;
        target.f(new A_2(target, name, 1));
    }

    @Override
    public final void i(String name) {
        zzed target = this.delegate;
        target.f(new A_2(target, name, 0));
    }

    @Override
    public final int b(String name) {
        return delegate.a(name);
    }}
