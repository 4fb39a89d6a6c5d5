package it.selvitia.util.gdpr;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.LinkedHashSet;

import consent.ConsentForm;
import consent.ConsentPreferences;
import consent.ConsentScreen;
import consent.DataCollector;
import consent.GdprListener;
import widget.compat.DebugConfig;

/**
 * Base class for GDPR consent handlers.
 *
 * <BR><BR>Forwards consent events to the registered listeners and notifies the registered data collectors
 * whether the user's data may be collected.
 */
public abstract class GdprHandler implements GdprListener {
	// Debug tag.
	public final String tag = getClass().getSimpleName();
	
	// Event listeners.
	public final LinkedHashSet<GdprListener> listeners = new LinkedHashSet<>();
	// Data collectors.
	public final LinkedHashSet<DataCollector> collectors = new LinkedHashSet<>();
	
	// Consent preference.
	public final ConsentPreferences consentPreferences;
	// Application.
	public final Application application;
	// Type of the handler.
	public final GdprType type;
	// Property identifier.
	public final String propertyId;
	// The privacy policy url
	public final String privacyPolicyUrl;

	/** Constructor. */
	public GdprHandler(String propertyId, Application application, String preferencesFileName, GdprType type, String privacyPolicyUrl) {
		this.propertyId = propertyId;
		this.application = application;
		this.consentPreferences = new ConsentPreferences(preferencesFileName);
		// Loaded here so isDataCollectionAllowed and needsConsent read stored values from the
		// first call, including an addCollector right after construction.
		consentPreferences.load(application);
		this.type = type;
		this.privacyPolicyUrl = privacyPolicyUrl;
	}

	/** App-specific implementation to create a {@link ConsentForm}. */
	abstract public ConsentForm createConsentForm();

	/** App-specific implementation to call the consent request. */
	abstract public void requestConsent();

	/** Returns the class handling the consent. */
	abstract public Class<? extends ConsentScreen> getConsentSdkClass();

	/** App-specific: shows the form on the given {@link Activity}. */
	abstract public void showForm(Activity activity);

	/** Notifies listeners that the handler has completed its initialization process. */
	@Override
	public final void onInit(GdprHandler handler) {
		if (DebugConfig.DEBUG)
			Log.d(tag, "onInit");
		// Notifies listeners.
		for (GdprListener listener : listeners) {
			// Listeners run before collectors, in registration order. The LinkedHashSet keeps that
			// order and holds a listener added twice only once.
			listener.onInit(handler);
		}
		// Notify collectors the configuration statuses variations.
		notifyCollectors();
	}

	/** Notifies listeners of status changes. */
	@Override
	public final void onStatusChange(GdprHandler handler, int status) {
		if (DebugConfig.DEBUG)
			Log.d(tag, "onStatusChange: " + status);
		// Notifies listeners of changes in configuration.
		for (GdprListener listener : listeners) {
			listener.onStatusChange(handler, status);
		}
		// Notify collectors the configuration statuses variations.
		notifyCollectors();
	}

	/** Returns whether the user's data may be collected. */
	public final boolean isDataCollectionAllowed() {
		// Example: subject 1 with consent 0 gives false; subject 2 with consent 0 gives true.
		int consentStatus = consentPreferences.consentStatus.value.intValue();
		int subjectToGdpr = consentPreferences.subjectToGdpr.value.intValue();
		// Allowed when the subject status is neither 0 nor 1, or when the consent status is 1
		return !(subjectToGdpr == 0 || subjectToGdpr == 1) || consentStatus == 1;
	}

	/** Updates the status, if given, and saves the current date in preferences. */
	public void setStatus(final Integer status) {
		// If there's been new status, updates current status and notifies listeners.
		if (status != null) {
			// Stored before onStatusChange so the collectors notified there read the new value.
			// With a null status only the timestamp is updated and saved, and nobody is notified.
			consentPreferences.consentStatus.set(status);
			onStatusChange(this, status);
		}
		// Updates date.
		consentPreferences.lastUpdate.set(System.currentTimeMillis());
		consentPreferences.save(false);
	}

	/** Gives all the data collectors the current data collection status. */
	public final void notifyCollectors() {
		// Notifications may be globally blocked.
		if (!GdprManager.instance.notifyDataCollectors) {
			if (DebugConfig.DEBUG)
				Log.d(tag, "Notification to data collectors blocked");
			return;
		}
		// Gets data collection status.
		boolean isDataCollectionAllowed = isDataCollectionAllowed();
		if (DebugConfig.DEBUG)
			Log.i(tag, "User's data collection: " + isDataCollectionAllowed);
		// Set the consent status on all the data collectors in use.
		for (DataCollector dataCollector : collectors) {
			dataCollector.setDataCollectionEnabled(application, isDataCollectionAllowed);
		}
	}

	/** Add a data collector for the {@link GdprHandler}. */
	public final void addCollector(DataCollector collector) {
		// Gets data collection status.
		boolean isDataCollectionAllowed = isDataCollectionAllowed();
		// Unlike notifyCollectors, this first push does not check the GdprManager
		// notifyDataCollectors switch. Adding the same collector twice pushes the status again but
		// keeps one entry.
		if (DebugConfig.DEBUG)
			Log.i(tag, "User's data collection: " + isDataCollectionAllowed);
		// Set the current status as soon as the collector is added.
		collector.setDataCollectionEnabled(application, isDataCollectionAllowed);
		// Adds the collector on collectors set registry.
		collectors.add(collector);
	}

	/** Check the consent status. */
	public final boolean needsConsent() {
		int consentStatus = consentPreferences.consentStatus.value.intValue();
		int subjectToGdpr = consentPreferences.subjectToGdpr.value.intValue();
		// This is not the complement of isDataCollectionAllowed. Subject 1 with consent 2 gives
		// false from both.
		return (subjectToGdpr == 0 || subjectToGdpr == 1) && consentStatus == 0;
	}

	/**
	 * The type of GDPR handler.
	 */
	public enum GdprType {
		/** For ads. */
		ADS,
		/** For analytics. */
		ANALYTICS
	}
}
