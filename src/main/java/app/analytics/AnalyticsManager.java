package app.analytics;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.u_2;
import com.google.android.gms.internal.measurement.zzed;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import connector.ClxEventListener;
import connector.ClxListenerClient;
import connector.EventFilter;
import connector.FiamEventListener;
import connector.FiamListenerClient;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.HashSet;

import app.tasks.DispatchAdapter;

/**
 * Collects and sends application's analytic events to the analytic provider.
 */
public final class AnalyticsManager implements EventSink {

	public final AppMeasurementSdk sdk;
	/**
	 * Maps each origin to its internal listener client. A second subscribe for the same non-empty
	 * origin is refused.
	 */
	public final ConcurrentHashMap<String, Object> listeners;
	public static volatile AnalyticsManager instance;

	public AnalyticsManager(AppMeasurementSdk sdk) {
		this.sdk = Preconditions.checkNotNull(sdk);
		listeners = new ConcurrentHashMap<>();
	}

	public void logEvent(String originName, String name, Bundle params) {
		// A null bundle becomes an empty one, so the checks and the "_r" put below never see null.
		if (params == null) {
			params = new Bundle();
		}

		// The checks run in order: excluded origin, parameter check, then the per-event rule. Any
		// failure drops the event without notice.
		if (EventFilter.excludedOrigins.contains(originName)) {
			return;
		}

		if (!EventFilter.hasValidParams(params, name)) {
			return;
		}

		if (!EventFilter.isAllowedEvent(originName, name, params)) {
			return;
		}

		// Only "_ae" events from "clx" get "_r" set to 1. This writes into the caller's bundle
		// when one was passed.
		if ("clx".equals(originName) && "_ae".equals(name))
			params.putLong("_r", 1L);

		zzed measurement = sdk.a;
		measurement.f(new u_2(measurement, originName, name, params, true, 2));
	}

	/**
	 * Register listener for events registered by specified origin.
	 *
	 * @param originName Event origin. Only the "fiam" and "clx" origins are supported.
	 * @param listener   Listener to register.
	 * @return A handle to the registration, or null if the origin is excluded, already registered
	 *         or not supported.
	 */
	public DispatchAdapter subscribe(String originName, AnalyticsListener listener) {
		// A null listener throws here. originName must not be null either, because isEmpty is
		// called on it below.
		Preconditions.checkNotNull(listener);

		if (EventFilter.excludedOrigins.contains(originName)) {
			return null;
		}

		// An empty origin skips the duplicate check. A refused duplicate leaves the first
		// registration in place.
		if (!originName.isEmpty() && listeners.containsKey(originName)
				&& listeners.get(originName) != null)
			return null;

		Object internalListener = null;

		if ("fiam".equals(originName)) {
			FiamListenerClient listenerClient = new FiamListenerClient();
			listenerClient.listener = listener;
			sdk.a(new FiamEventListener(listenerClient));
			listenerClient.events = new HashSet<>();
			internalListener = listenerClient;
		} else {
			if ("clx".equals(originName)) {
				ClxListenerClient listenerClient = new ClxListenerClient();
				listenerClient.listener = listener;
				sdk.a(new ClxEventListener(listenerClient));
				internalListener = listenerClient;
			}
		}

		// Origins other than "fiam" and "clx" register nothing and return null.
		if (internalListener != null) {
			listeners.put(originName, internalListener);
			return new DispatchAdapter(0x16);
		}

		return null;
	}

}
