package app.billing;

import helpers.ConsentHelper;

import playbilling.AlertBuilder;
import playbilling.OfferDetails;
import playbilling.ProductInfo;

import android.app.Dialog;
import android.content.Context;
import android.os.BaseBundle;

import app.base.BaseDialogFragment;
import app.bookmarks.ui.DialogClickListener;

import dialogs.AppAlertDialog;
import dialogs.DialogParams;

/**
 * A dialog for "Remove ads" purchase.
 */
public class PurchaseDialogFragment extends BaseDialogFragment {
    /** The view model providing the no ads status */
    public NoAdsViewModel viewModel;

    /** The dialog */
	public AppAlertDialog dialog;

	/**
	 * Builds the dialog text: the standard message formatted with the app label, followed by the
	 * price when the product details carry one. For example, a message "Remove ads" and price
	 * "1,99 €" give "Remove ads.\n\n" followed by the price message formatted with "1,99 €".
	 */
	public final String buildMessage()
	{
        BaseBundle args = requireArguments();

        // Get the standard message
        int resId = args.getInt("purchasedialog.message");
        Context c = requireContext();

        // noinspection ConstantConditions
        String appName = c.getPackageManager().getApplicationLabel(c.getApplicationInfo()).toString();
        String text = getString(resId, appName);

        // Append product price, if available
        String price = null;

        NoAdsManager noAdsManager = viewModel.manager;
        if (noAdsManager != null) {
        	// Product fields are read under the manager's lock.
        	synchronized(noAdsManager)
        	{
        		ProductInfo noAdsProduct = noAdsManager.noAdsProduct;
                if (noAdsProduct != null) {
                	OfferDetails details = noAdsProduct.offerDetails();
                    if (details != null) {
                        price = details.price;
                    }
                }
        	}
        }
        if (price != null) {
            String priceToOffer = getString(args.getInt("purchasedialog.message.price"), price);
            text += ".\n\n" + priceToOffer;
        }

        return text;
		
	}




    @Override
    public final Dialog createDialog()
    {
        BaseBundle args = requireArguments();

        // Create the view model and listen for status changes (this will trigger an update
        // of the dialog text when needed)
        viewModel = (NoAdsViewModel) new ConsentHelper(this).get(NoAdsViewModel.class);
        viewModel.statusLiveData.e(this, new StatusObserver(this));

        // Refresh purchases and product details
        NoAdsManager currentManager = viewModel.manager;
        if (currentManager != null) {
            // Refresh purchase report
        	widget.compat.BillingManager bm = currentManager.billingManager;
        	// History (type 1) is refreshed only when a manager exists. The details refresh below
        	// checks for the manager again, under the model's lock.
        	bm.executeServiceRequest(new BillingTask(bm, 1));
        }
        // Refresh details
        NoAdsViewModel model = viewModel;
        synchronized (model) {
            NoAdsManager manager = model.manager;
            if (manager != null) {
                manager.refreshPurchases();
            }
        }

        AlertBuilder builder = new AlertBuilder(requireActivity(), args.getInt("purchasedialog.theme"));
        builder.setTitle(args.getInt("purchasedialog.title"));
        // Built from whatever price is known now; the observer rewrites the text on each status
        // update.
        String message = buildMessage();
        ((DialogParams) builder.params).message = message;
        DialogParams params = (DialogParams) builder.params;
        params.iconId = args.getInt("purchasedialog.icon");
        params.negativeButtonText = params.context.getText(android.R.string.cancel);
        params.negativeButtonListener = null;
        builder.setPositiveButton(android.R.string.ok, new DialogClickListener(this, 2));

        // Stored so that StatusObserver can update the message text.
        dialog = builder.create();
        
        return dialog;
    }


}
