package app.ratedialog;

import it.selvitia.util.preferences.BooleanSetting;
import it.selvitia.util.preferences.IntSetting;
import it.selvitia.util.preferences.LongSetting;
import it.selvitia.util.preferences.SettingsGroup;

/**
 * Holds the app rate request settings.
 */
public final class AppReviewSettings extends SettingsGroup {

    /**
     * True if the App rate feature has been disabled by the user.
     */
    public final BooleanSetting dontShowAgain;

    /**
     * Keeps the number of App launches: it's a counter incremented every time the App is started.
     */
    public final IntSetting launchCount;

    /**
     * Keeps the date when the App was launched for the first time.
     */
    public final LongSetting firstLaunchDate;

    /**
     * Keeps the number of App events counted so far.
     */
    public final IntSetting eventCount;

    /**
     * The App rate request counter.
     */
    public final LongSetting requestCount;

    /**
     * Keeps the date when last App rate request has been shown.
     */
    public final LongSetting lastRequestDate;

    public AppReviewSettings() {
        // The set name and the keys below identify the stored values. Changing any of them starts
        // again from the defaults.
        super("AppReviewSettings");

        dontShowAgain = new BooleanSetting(this, "dontshowagain_2", Boolean.FALSE);
        launchCount = new IntSetting(this, "launch_count", Integer.valueOf(0));
        // No default is given here. AppRatingViewModel treats 0 as not yet set.
        firstLaunchDate = new LongSetting(this, "date_first_launch");
        // Starts at AppRatingViewModel.NO_VALUE, which is 0.
        eventCount = new IntSetting(this, "event_count", Integer.valueOf(AppRatingViewModel.NO_VALUE));
        // Counts shown requests, not user answers. It is raised whenever a request is displayed.
        requestCount = new LongSetting(this, "request_count");
        lastRequestDate = new LongSetting(this, "date_last_request");
    }

}
