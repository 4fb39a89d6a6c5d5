package app.gdpr;

import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import collection.DataCollectionListener;

import widget.compat.DebugConfig;

import it.selvitia.tt.TeletextApplication;

import java.util.LinkedHashSet;

/**
 * A generic provider of data collecting tools skills (analytics, advertising).
 */
public abstract class GdprDataCollector implements CollectorListener {

    public final String tag = getClass().getSimpleName();

    // Application
    public final TeletextApplication application;
    // name of the collector
    public final String name;
    public final GdprType type;

    /**
     * The preferences.
     */
    public final GdprPreferences preferences;

    /**
     * The listeners notified of the initialization and of the status changes
     */
    public final LinkedHashSet<CollectorListener> initListeners = new LinkedHashSet<>();

    /**
     * The listeners notified of the user's consent
     */
    public final LinkedHashSet<DataCollectionListener> dataCollectionListeners = new LinkedHashSet<>();

    // days after which the consent must be renewed, 0 for never
    public final int periodDays;

    /**
     * A generic provider of data collecting tools skills (analytics, advertising).
     */
    public GdprDataCollector(String name, @NonNull TeletextApplication application, String preferencesName, GdprType type, String label, int periodDays) {
        this.name = name;
        this.application = application;
        preferences = new GdprPreferences(preferencesName);
        preferences.load(application);
        this.type = type;
        this.label = label;
        this.periodDays = periodDays;
    }

	public final String label;
    public final boolean hasConsent() {
        // The stored values are boxed Integers; a null value would throw while unboxing.
        int status = (Integer) preferences.gdprStatus.value;
        // Consent is assumed when GDPR does not apply; otherwise only status 1 counts as consent.
        return !isGdprApplies() || status == 1;
    }

    /**
     * Returns whether this collector applies GDPR.
     */
    public final boolean isGdprApplies() {
        int applies = (Integer) preferences.gdprApplies.value;
        // Applicability 0 (unknown) is treated as applying, so consent is required until it is
        // determined otherwise.
        return applies == 0 || applies == 1;
    }

    public int getGdprApplicability() {
        return 0;
    }

    public int getPrivacyApplicability() {
        return 0;
    }

    /**
     * Subclasses may override it; false by default.
     */
    public boolean isRequired() {
        return false;
    }

    /**
     * Runs after {@link #start(FragmentActivity)} is done. Must be called by subclasses as
     * soon as the provider is initialized. Then the provider will report its
     * status to the {@link #onStatusChange(GdprDataCollector, int)} and registered
     * {@link DataCollectionListener}.
     *
     * <p>Reports this collector as initialized to registered listeners and
     * notifies current user's consent.
     *
     * @param sender the collector that is being initialized
     */
    @Override
    public final void onInit(@NonNull GdprDataCollector sender) {
        // Listeners run first so the manager can move this collector to its ready list before
        // consent is reported.
        if (DebugConfig.enabled)
            Log.d(tag, "onInit");
        for (CollectorListener listener : initListeners)
            listener.onInit(sender); // Gdpr Manager
        notifyCollectors();
    }

    /**
     * Runs when the status of this collector changes. Must be called by
     * subclasses as soon as the status changes.
     *
     * @param sender the collector that changed status
     * @param status the new status
     */
    @Override
    public final void onStatusChange(@NonNull GdprDataCollector sender, int status) {
        if (DebugConfig.enabled)
            Log.d(tag, "onStatusChange: " + status);
        for (CollectorListener l : initListeners)
            l.onStatusChange(sender, status);
        notifyCollectors();
    }

    /**
     * Executes {@link DataCollectionListener#onConsentChanged}
     * callback. Must be called by the subclasses to update the status of
     * {@link DataCollectionListener}.
     */
    public final void notifyCollectors() {
        final GdprManager gdprManager = GdprManager.instance;
        // While the manager blocks notification, nothing is sent; enabling it later makes every
        // ready collector notify again.
        if (!gdprManager.canNotifyCollectors) {
            if (DebugConfig.enabled) {
                Log.d(tag, "Notification to data collectors blocked");
            }
            return;
        }
        boolean hasConsent = hasConsent();
        if (DebugConfig.enabled) {
            Log.i(tag, "User's data collection: " + hasConsent);
        }

        for (DataCollectionListener listener : dataCollectionListeners)
            listener.onConsentChanged(application, hasConsent);
    }

    /**
     * Adds the {@link DataCollectionListener} callback to this collector, called
     * when user's consent changes. It is immediately executed.
     */
    public final void addListener(DataCollectionListener listener) {
        // The new listener is told the current consent at once, before it joins the set, so it is
        // not notified twice here.
        boolean hasConsent = hasConsent();
        if (DebugConfig.enabled)
            Log.i(tag, "User's data collection: " + hasConsent);
        listener.onConsentChanged(this.application, hasConsent);
        // The set is linked, so listeners are notified in insertion order and a listener added
        // twice is kept once, though it is still called immediately again.
        dataCollectionListeners.add(listener);
    }

    public abstract void start(@NonNull FragmentActivity activity);

    /**
     * @return The class of the intro screen that asks for this collector's consent
     */
    public abstract Class<?> getScreenClass();

    public abstract TintedLabelsFragment createConsentFragment();

    
    public boolean isPrivacyRelevant() {
        return isGdprApplies() || ((Integer) preferences.privacyApplies.value) == 1;
    }

    /**
     * Returns whether we need to re-consent the user. This method checks
     * if GDPR applies to us, and if it does, if user's last consent was
     * expired.
     */
    public final boolean isReconsentDue() {

        // GDPR does not apply to us, do not ask for consent
        if (!isGdprApplies())
            return false;

        // GDPR applies but the user has not answered yet
        int status = (Integer) preferences.gdprStatus.value;
        // No answer yet always forces a consent request, regardless of the period.
        if (status == 0)
            return true;

        // the consent expires after periodDays days from its date
        return periodDays > 0 && (Long) preferences.gdprDate.value > 0 && System.currentTimeMillis() > (Long) preferences.gdprDate.value + (long) (periodDays) * DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Applies the settings to the collector, saves them in the repository and
     * notifies any changes.
     *
     * @param status the new consent status, null to keep the current one
     * @param date   true to store the current time as the consent date
     */
    public final void updateSettings(Integer gdprApplies, Integer status, boolean date, Integer privacy) {
        if (gdprApplies != null)
            preferences.gdprApplies.setValue(gdprApplies);
        if (status != null)
            preferences.gdprStatus.setValue(status);
        if (date)
            preferences.gdprDate.setValue(System.currentTimeMillis());
        if (privacy != null)
            preferences.privacyApplies.setValue(privacy);
        // The settings are saved before listeners hear the new status, so they read the stored
        // state.
        preferences.save(false);
        onStatusChange(this, (Integer) preferences.gdprStatus.value);
    }

    /**
     * Whether GDPR applies and the user has given no consent yet; only the CMP can tell.
     */
    public boolean isForcedConsent() {
        return false;
    }

    /**
     * The kind of data a collector gathers.
     */
    public enum GdprType {
        /** For ads. */
        ADS,
        /** For analytics. */
        ANALYTICS
    }
}
