/*
 * Declares zzlm as abstract with no members, leaving every method to subclasses.
 */
package app.measurement2;

import com.google.android.gms.measurement.internal.zzlm;

public abstract class MeasurementServiceBase implements zzlm {
}
