package app.billing;

import android.content.DialogInterface;

/**
 * OK button of the "Remove ads" dialog: starts the purchase flow.
 */
public final class PurchaseClickListener implements DialogInterface.OnClickListener {
    public final PurchaseDialogFragment dialog;

    public PurchaseClickListener(PurchaseDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        NoAdsManager manager = dialog.viewModel.manager;
        // Without a manager the click only closes the dialog.
        if (manager != null)
            manager.launchPurchaseFlow(dialog.requireActivity());
    }
}
