package app.ratedialog;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import app.base.BaseActivity;
import it.selvitia.util.appcompat.RetainedInstance;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import widget.compat.DebugConfig;


import java.util.Date;


/**
 * Decides when to ask the user for an App review.
 * <p>
 * There are two rate requesting modes: Dialog and In-app review, the last is preferred when possible.
 * <p>
 * The thresholds are read from the arguments. The dialog is shown only when the "LAYOUT" argument
 * is not zero.
 */
public class AppRatingViewModel extends RetainedInstance {

    /**
     * Initial value of eventCount.
     */
    public static final int NO_VALUE = 0;

    /**
     * The App launches threshold before the request for the reviewInfo. This option value defines after
     * how many App launches the reviewInfo request will be set up. The value -1 means always display
     * the request dialog - this is for debug purpose only.
     */
    public int launchesThreshold;

    /**
     * The App launch time threshold before the request for the reviewInfo. This option value defines
     * after how many days from the App installation the reviewInfo request will be set up.
     */
    public int daysThreshold;

    /**
     * The App events threshold before the request for the reviewInfo. This option value defines after
     * how many App events the reviewInfo request will be setup.
     */
    public int eventsThreshold;

    /**
     * The minimum days number before the reviewInfo request will be retried after each rejection by
     * user.
     */
    public int retryDays;

    /**
     * The maximum number of requests for the reviewInfo subjected to the {@link #retryDays}
     * threshold.
     */
    public int maxRequests;

    /**
     * Set when a request is ready. Cleared only when showPendingRequest shows it while the
     * activity is resumed.
     */
    public boolean pendingShow;
    public AppReviewSettings settings;
    public ReviewInfo reviewInfo;
    /**
     * Holds the review info request while it runs. ReviewCompleteListener clears it.
     */
    public Task requestTask;
    public ReviewManager reviewManager;

    public AppRatingViewModel(Application application) {
        super(application);
    }

    @Override
    public final void onCreate2() {

        if (DebugConfig.isDebug) {
            Log.d("f", "onCreate");
        }

        super.onCreate2();

        Bundle args = getArguments();
        // A missing argument reads as 0. A 0 threshold is always met, and a maxRequests of 0
        // blocks every retry.
        launchesThreshold = args.getInt("LAUNCHES");
        daysThreshold = args.getInt("DAYS");
        eventsThreshold = args.getInt("EVENTS");
        retryDays = args.getInt("DAYS_RETRY");
        maxRequests = args.getInt("MAX_REQUESTS");

        Context context = getApplication();

        settings = new AppReviewSettings();
        settings.init(context);

        // Disable the request if the user declined it
        if ((Boolean) settings.dontShowAgain.value) {
            if (DebugConfig.isDebug) {
                Log.d("f", "App rater dialog disabled");
            }
            // Returning here leaves reviewManager null and the counters unchanged. settings stays
            // open until onDestroy2.
            return;
        }

        // Init Google Play reviewInfo manager and launch counters
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            // Falls back to the given context when there is no application context.
            appContext = context;
        }

        reviewManager = ReviewManagerFactory.create(appContext);
        // Counted once each time this instance is created.
        settings.launchCount.setValue((Integer) settings.launchCount.value + 1);

        // The first launch date is stored only while it still reads 0.
        if ((Long) settings.firstLaunchDate.value == 0L) {
            settings.firstLaunchDate.setValue(System.currentTimeMillis());
        }

        if (DebugConfig.isDebug) {
            Log.i("f",
                    "App first run: " + new Date((Long) settings.firstLaunchDate.value) + ", launch count: "
                            + settings.launchCount.value + ", events count: " + settings.eventCount.value
                            + ", requests count: " + settings.requestCount.value
                            + ", last request: " + new Date((Long) settings.lastRequestDate.value));
        }

        /*
         * Skip if a request is already running or pending, otherwise check the thresholds for the
         * first request or for a retry.
         */
        if ((Boolean) settings.dontShowAgain.value || (requestTask != null) || pendingShow) {
            ;
        } else {
            // -1 skips every threshold, including maxRequests and retryDays.
            if (launchesThreshold == -1) {

                if (DebugConfig.isDebug) {
                    Log.i("f", "Always launching: debug mode");
                }

            } else if ((Long) settings.requestCount.value == 0L) {

                // Check if it's time to show the first reviewInfo
                if (((Integer) settings.launchCount.value < launchesThreshold) ||
                        ((System.currentTimeMillis() - (Long) settings.firstLaunchDate.value) < (daysThreshold * 24 * 60 * 60 * 1000L)) ||
                        ((Integer) settings.eventCount.value < eventsThreshold)) {
                    if (DebugConfig.isDebug) {
                        Log.i("f", "It is not yet time to show the first App review request");
                    }
                    return;
                }

            } else if (((Long) settings.requestCount.value >= maxRequests) ||
                    ((System.currentTimeMillis() - (Long) settings.lastRequestDate.value) < (retryDays * 24 * 60 * 60 * 1000L))) {
                if (DebugConfig.isDebug) {
                    Log.i("f", "Cannot retry the App review request");
                }

                return;
            }

            if (DebugConfig.isDebug) {
                Log.i("f", "A review request shall be shown to the user");
            }

            // With no manager there is no review info to wait for, so the request is shown at
            // once, using the dialog if a layout is set.
            if (reviewManager == null) {

                pendingShow = true;
                showPendingRequest();

            } else {

                // Request the review info from the Play Store; without one the task fails and
                // ReviewCompleteListener falls back to the dialog.
                requestTask = reviewManager.requestReviewFlow();

                // Mode 0 stores the review info and then marks the request pending and tries to
                // show it.
                requestTask.addOnCompleteListener(new ReviewCompleteListener(this, 0));
            }
        }
    }

    @Override
    public final void onDestroy2() {

        if (DebugConfig.isDebug) {
            Log.d("f", "onDestroy");
        }

        // settings is opened in onCreate2 and closed only here.
        settings.save(false);
        super.onDestroy2();
    }

    @Override
    public final void onPause2() {

        if (DebugConfig.isDebug) {
            Log.d("f", "onPause");
        }

        super.onPause2();
        // Counter and date changes are committed on every pause.
        settings.save(false);
    }

    @Override
    public final void onResume2() {

        if (DebugConfig.isDebug) {
            Log.d("f", "onResume");
        }

        super.onResume2();
        // Shows a request that became ready while the activity was not resumed.
        showPendingRequest();
    }

    /**
     * Displays pending request for review. Can be called any time by the activity holding this
     * RetainedInstance, and any way will be called in onResume() method.
     */
    public final void showPendingRequest() {
        if (pendingShow) {
            // Shows only when the activity is at least RESUMED. With no holder it counts as
            // DESTROYED, and the request stays pending.
            if (getState()
                    .compareTo(Lifecycle.State.RESUMED) >= 0) {
                pendingShow = false;

                // The request is being displayed. To avoid the request be started over every time the
                // Activity is resumed, we are counting every request.
                settings.requestCount.setValue((Long) settings.requestCount.value + 1L);
                settings.lastRequestDate.setValue(System.currentTimeMillis());

                // The count and date above are updated whether the Play review flow runs or the
                // dialog is shown. If there is no review info and "LAYOUT" is 0, nothing is shown
                // but the request is still counted.
                if (reviewInfo != null) {

                    reviewManager.launchReviewFlow(getActivity(), reviewInfo).addOnCompleteListener(new ReviewCompleteListener(this, 1));

                } else {
                    Bundle arguments = getArguments();
                    if (arguments.getInt("LAYOUT") != 0) {
                        // The layout has been set: show the dialog-based Rater.
                        RateDialog dialog = new RateDialog();
                        // The view model's own arguments are passed on, so the dialog reads the
                        // same layout, theme and button ids.
                        dialog.showFragment((BaseActivity) getActivity(), "AppReviewDialog", arguments);
                    }
                }
            }
        }
    }
}
