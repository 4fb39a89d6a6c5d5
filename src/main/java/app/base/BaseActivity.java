/*
 * Base for activities that holds back work until it is safe to touch fragments, and routes in-app
 * update results to their handlers. onSaveInstanceState sets stateSaved. While it is set,
 * runWhenResumed queues tasks in a PendingCallbackStore, and onPostResume clears the flag, replays
 * that queue and then empties it. The store is fetched in onPostCreate, so it exists before any
 * resume. An activity result whose request code has a registered UpdateEntry updates that entry's
 * AppUpdateHandler status instead of reaching the superclass.
 */
package app.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;

import appupdate.AppUpdateHandler;
import appupdate.UpdateEntry;
import it.selvitia.util.googleplay.update.AppUpdateStatus;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import widget.compat.DebugConfig;

/**
 * A superclass for all Activities.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Simple name of the concrete subclass, not of BaseActivity.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Set in onPostCreate; runWhenResumed and onPostResume need it to be non-null.
     */
    public PendingCallbackStore pendingStore;
    /**
     * True from onSaveInstanceState until the next onPostResume.
     */
    public boolean stateSaved;
    public final SparseArray<Object> permissionCallbacks = new SparseArray<>();
    /**
     * Keyed by request code and read by onActivityResult.
     */
    public final SparseArray<UpdateEntry> activityResultCallbacks = new SparseArray<>();

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The configuration is passed on only above API 22; on older versions the override is
        // dropped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UpdateEntry callback = activityResultCallbacks.get(requestCode);

        if (callback != null) {
            AppUpdateHandler handler = callback.handler;
            // An entry that is found but whose handler has a different request code is ignored and
            // is not passed to super either.
            if (requestCode == handler.requestCode) {
                if (resultCode == RESULT_OK) {
                    if (DebugConfig.isDebug)
                        Log.d("AppUpdateHandler", "Update flow started");
                    // Only an update in REQUESTED moves to DOWNLOADING; any other state is left as
                    // it is.
                    if (handler.status == AppUpdateStatus.REQUESTED)
                        handler.setStatus(AppUpdateStatus.DOWNLOADING);
                } else if (resultCode == RESULT_CANCELED) {
                    if (DebugConfig.isDebug)
                        Log.w("AppUpdateHandler", "Update flow canceled");
                    handler.setStatus(AppUpdateStatus.AVAILABLE);
                } else {
                    if (DebugConfig.isDebug)
                        Log.w("AppUpdateHandler", "Update flow failed! Result code: " + resultCode);
                    handler.setStatus(AppUpdateStatus.FAILED);
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The toolbar Up button behaves like the back button.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        ViewModelProvider provider = new ViewModelProvider(this);
        pendingStore = provider.get(PendingCallbackStore.class);
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();

        stateSaved = false;

        // Tasks run in the order they were queued, with stateSaved already false, so a task that
        // calls runWhenResumed itself runs at once instead of being queued.
        for (ResumedActivityTask run: pendingStore.pendingCallbacks)
            run.run(this);
        pendingStore.pendingCallbacks.clear();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Object callback = permissionCallbacks.get(requestCode);
        // registered permission callbacks are not supported
        if (callback != null)
            throw new ClassCastException();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    /**
     * Returns true when the task ran immediately and false when it was deferred until the next
     * onPostResume.
     */
    public final boolean runWhenResumed(final ResumedActivityTask run) {
        if (!stateSaved) {
            run.run(this);
            return true;
        } else {
            pendingStore.pendingCallbacks.add(run);
            return false;
        }
    }

}
