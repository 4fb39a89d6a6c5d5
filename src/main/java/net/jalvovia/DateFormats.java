/*
 * Hands out SimpleDateFormat instances cached per thread and keyed by pattern string, each set to
 * the US locale and GMT. The per-thread map sits behind a SoftReference, so memory pressure may
 * clear it; it is then rebuilt on the next call.
 */
package net.jalvovia;

import java.util.TimeZone;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class DateFormats {
	public static final ThreadLocal threadFormats = ThreadLocal.withInitial(() -> new SoftReference(new HashMap()));

	public static SimpleDateFormat getFormat(String format) {
		SoftReference reference = (SoftReference) threadFormats.get();
		Map formats = (Map) reference.get();
		// A cleared soft reference yields null, so a fresh map replaces it in this thread's slot.
		if (formats == null) {
			formats = new HashMap();
			threadFormats.set(new SoftReference(formats));
		}

		SimpleDateFormat sdf = (SimpleDateFormat) formats.get(format);
		if (sdf == null) {
			sdf = new SimpleDateFormat(format, Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			formats.put(format, sdf);
		}
		return sdf;
	}

}
