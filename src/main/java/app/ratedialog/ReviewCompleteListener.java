/*
 * Handles completion of the two Play review tasks that AppRatingViewModel starts. Mode 0 follows
 * requestReviewFlow: it stores the ReviewInfo on success, clears requestTask, sets pendingShow and
 * calls showPendingRequest. That call launches the in-app flow when reviewInfo is set, or else
 * shows RateDialog. Any other mode follows launchReviewFlow and reports a null result to the main
 * activity.
 */
package app.ratedialog;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

import widget.compat.DebugConfig;

import it.selvitia.tt.TeletextActivityMain;

/**
 * Completion listener for the review info request (mode 0) and for the review flow (other modes).
 */
public final class ReviewCompleteListener implements OnCompleteListener {

    public final int mode;
    public final AppRatingViewModel owner;

    public ReviewCompleteListener(AppRatingViewModel owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onComplete(Task task) {
        switch (mode) {
            case 0:
                // On failure reviewInfo is left unset, so showPendingRequest falls back to the
                // dialog when the LAYOUT argument is not zero.
                if (task.isSuccessful()) {
                    owner.reviewInfo = (ReviewInfo) task.getResult();
                    if (DebugConfig.isDebug) {
                        Log.d("f", "Request completed successfully: " + owner.reviewInfo);
                    }
                } else {
                    if (DebugConfig.isDebug) {
                        Log.w("f", "Request failed with exception: " + task.getException());
                    }
                }

                // pendingShow must be set before the call, since showPendingRequest does nothing
                // otherwise; if the owner is not resumed, onResume2 shows it later.
                owner.requestTask = null;
                owner.pendingShow = true;
                owner.showPendingRequest();
                return;
            default:
                if (DebugConfig.isDebug) {
                    Log.d("f", "Review task completed");
                }

                // With no activity attached, the event is dropped.
                TeletextActivityMain main = (TeletextActivityMain) owner.getActivity();
                if (main != null) {
                    // The result is null because a finished review flow does not say whether the
                    // user rated.
                    main.logAppRaterEvent(null);
                }
                return;
        }
    }

}
