/*
 * Handles taps on the rate dialog's buttons, one instance per button with a fixed action. Each tap
 * posts a RatingResultCallback through the dialog's runWhenActive; accepting also opens the store
 * page. Only denying writes stored settings, setting dontShowAgain so that
 * AppRatingViewModel.onCreate2 returns early on every later launch.
 */
package app.ratedialog;

import android.util.Log;
import android.view.View;

import widget.compat.DebugConfig;

import installer.InstallerInfo;

/**
 * The listener for the buttons of the Rate Dialog.
 */
public final class RateButtonListener implements View.OnClickListener {

    /**
     * 0 accepts the request, 1 denies it, any other value postpones it.
     */
    public final int action;
    public final RateDialog dialog;

    public RateButtonListener(RateDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                if (DebugConfig.isDebug) {
                    Log.i(RateDialog.TAG, "Rating request accepted");
                }

                dialog.runWhenActive(new RatingResultCallback(true));
                // The store page is opened from the dialog's context right after the result is
                // queued.
                InstallerInfo.openStorePage(dialog.getContext());
                return;
            case 1:
                if (DebugConfig.isDebug) {
                    Log.i(RateDialog.TAG, "Rating request denied");
                }

                // Never ask again
                AppReviewSettings settings = new AppReviewSettings();
                // A separate settings group is loaded from the dialog's context, and the flag is
                // saved at once.
                settings.init(dialog.getContext());
                settings.dontShowAgain.setValue(Boolean.TRUE);
                settings.save(false);
                dialog.runWhenActive(new RatingResultCallback(false));
                return;
            default:
                if (DebugConfig.isDebug) {
                    Log.i(RateDialog.TAG, "Rating request postponed");
                }

                // A null result marks a postponement, apart from true for accepted and false for
                // denied.
                dialog.runWhenActive(new RatingResultCallback(null));
                return;
        }
    }

}
