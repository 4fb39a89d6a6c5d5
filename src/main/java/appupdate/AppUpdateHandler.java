/*
 * Checks Google Play for an app update when created, turns Play's install states into
 * AppUpdateStatus values and reports each one to whichever activity is bound at the time. The
 * arguments are read in onCreate2 before the manager is created, because the update type depends
 * on forcedVersion. The status and the fetched AppUpdateInfo outlive activity re-creation, so a
 * new activity receives the current status again in onActivityCreate2. startUpdate acts only in
 * AVAILABLE and completeUpdate only in READY_TO_INSTALL, so the status order is roughly UNKNOWN,
 * AVAILABLE, REQUESTED, PENDING, DOWNLOADING, READY_TO_INSTALL, INSTALLING.
 */
package appupdate;

import android.app.Application;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import app.base.BaseActivity;
import it.selvitia.util.appcompat.RetainedInstance;
import it.selvitia.util.googleplay.update.AppUpdateStatus;
import updates.UpdateStatusListener;
import widget.compat.DebugConfig;

/**
 * Google Play in-app update, retained across activity re-creations. Arguments: REQUEST_CODE_KEY
 * (request code of the update flow, whose result BaseActivity.onActivityResult routes back here)
 * and FORCED_VERSION_KEY (below this version code the update is immediate instead of flexible).
 * Each status change is reported to the bound activity if it is a {@link UpdateStatusListener}.
 */
public class AppUpdateHandler extends RetainedInstance implements InstallStateUpdatedListener {
    public static final String REQUEST_CODE_KEY = "REQUEST_CODE_KEY";
    public static final String FORCED_VERSION_KEY = "FORCED_VERSION_KEY";

    public AppUpdateManager manager;
    /**
     * Null until the query succeeds; startUpdate needs it.
     */
    public AppUpdateInfo updateInfo;
    /**
     * Stays UNKNOWN until the update info query succeeds or fails.
     */
    public AppUpdateStatus status = AppUpdateStatus.UNKNOWN;
    public int requestCode;
    public int forcedVersion;

    public AppUpdateHandler(Application application) {
        super(application);
    }

    @Override
    public void onCreate2() {
        super.onCreate2();
        Bundle args = getArguments();
        requestCode = args.getInt(REQUEST_CODE_KEY);
        // Bundle.getInt gives 0 for a missing key, so without the argument no version code is
        // below it and updates are always flexible.
        forcedVersion = args.getInt(FORCED_VERSION_KEY);
        manager = AppUpdateManagerFactory.create(getApplication());
        // Registered before the info query so no install state is missed; it is removed again in
        // onDestroy2.
        manager.registerListener(this);
        manager.getAppUpdateInfo().addOnSuccessListener(info -> {
            updateInfo = info;
            // A download that has already finished is reported as ready to install without
            // checking availability; otherwise the update counts as available only if Play allows
            // the type chosen by getUpdateType.
            if (info.installStatus() == InstallStatus.DOWNLOADED)
                setStatus(AppUpdateStatus.READY_TO_INSTALL);
            else if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(getUpdateType()))
                setStatus(AppUpdateStatus.AVAILABLE);
            else
                setStatus(AppUpdateStatus.NOT_AVAILABLE);
        }).addOnFailureListener(e -> {
            if (DebugConfig.isDebug)
                Log.w("AppUpdateHandler", "Update check failed", e);
            // A failed check is treated as no update, so the bound activity is not left waiting in
            // UNKNOWN.
            setStatus(AppUpdateStatus.NOT_AVAILABLE);
        });
    }

    @Override
    public void onActivityCreate2() {
        super.onActivityCreate2();
        FragmentActivity activity = getActivity();
        // Keyed by requestCode so BaseActivity can route the flow's result back through
        // UpdateEntry.
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).activityResultCallbacks.put(requestCode, new UpdateEntry(this));
        // Replays the current status to the newly bound activity, because earlier calls may have
        // reached an old activity or none.
        setStatus(status);
    }

    @Override
    public void onDestroy2() {
        manager.unregisterListener(this);
        super.onDestroy2();
    }

    /** Immediate when the installed version is below the forced version, else flexible. */
    public final int getUpdateType() {
        // With version code 40 and forcedVersion 42 this gives IMMEDIATE; with 42 or more it gives
        // FLEXIBLE.
        return DebugConfig.getVersionCode(getApplication()) < forcedVersion ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE;
    }

    /** Starts the update flow on the bound activity; only in AVAILABLE. */
    public final void startUpdate() {
        FragmentActivity activity = getActivity();
        if (status != AppUpdateStatus.AVAILABLE || updateInfo == null || activity == null)
            return;
        try {
            manager.startUpdateFlowForResult(updateInfo, getUpdateType(), activity, requestCode);
            // REQUESTED is set only once the flow has started without throwing.
            setStatus(AppUpdateStatus.REQUESTED);
        } catch (IntentSender.SendIntentException e) {
            if (DebugConfig.isDebug)
                Log.w("AppUpdateHandler", "Update flow not started", e);
            setStatus(AppUpdateStatus.FAILED);
        }
    }

    /** Installs a downloaded update; only in READY_TO_INSTALL. */
    public final void completeUpdate() {
        if (status == AppUpdateStatus.READY_TO_INSTALL)
            manager.completeUpdate();
    }

    public final void setStatus(AppUpdateStatus status) {
        // The status is kept even without a listening activity, so onActivityCreate2 can report it
        // later.
        this.status = status;
        FragmentActivity activity = getActivity();
        if (activity instanceof UpdateStatusListener)
            ((UpdateStatusListener) activity).handleUpdateStatus(status);
    }

    @Override
    public void onStateUpdate(InstallState state) {
        switch (state.installStatus()) {
            case InstallStatus.PENDING:
                setStatus(AppUpdateStatus.PENDING);
                break;
            case InstallStatus.DOWNLOADING:
                setStatus(AppUpdateStatus.DOWNLOADING);
                break;
            case InstallStatus.DOWNLOADED:
                setStatus(AppUpdateStatus.READY_TO_INSTALL);
                break;
            case InstallStatus.INSTALLING:
                setStatus(AppUpdateStatus.INSTALLING);
                break;
            case InstallStatus.FAILED:
                setStatus(AppUpdateStatus.FAILED);
                break;
            case InstallStatus.CANCELED:
                // A cancelled install returns to AVAILABLE, which lets startUpdate run again.
                setStatus(AppUpdateStatus.AVAILABLE);
                break;
            // Any other install status leaves the current status unchanged.
            default:
                break;
        }
    }
}
