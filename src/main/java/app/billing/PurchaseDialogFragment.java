/*
 * Shows the remove-ads purchase prompt and keeps its message current. createDialog obtains a
 * NoAdsViewModel and attaches a StatusObserver to its status LiveData. It then queues a
 * purchase-history query and a product-details refresh before building the dialog. buildMessage
 * composes the text from the app label and, once product details are loaded, their formatted
 * price. StatusObserver calls buildMessage again on each status change and replaces the stored
 * dialog's message.
 */
package app.billing;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.ProductDetails;

import android.app.Dialog;
import android.content.Context;
import android.os.BaseBundle;

import app.base.BaseDialogFragment;

/**
 * A dialog for "Remove ads" purchase.
 */
public class PurchaseDialogFragment extends BaseDialogFragment {
    /** The view model providing the no ads status */
    public NoAdsViewModel viewModel;

    /** The dialog */
	public AlertDialog dialog;

	public final String buildMessage()
	{
        BaseBundle args = requireArguments();

        // Get the standard message
        int resId = args.getInt("purchasedialog.message");
        Context c = requireContext();

        // noinspection ConstantConditions
        String appName = c.getPackageManager().getApplicationLabel(c.getApplicationInfo()).toString();
        // The message resource is a format string that receives the application label.
        String text = getString(resId, appName);

        // Append product price, if available
        String price = null;

        NoAdsManager noAdsManager = viewModel.manager;
        if (noAdsManager != null) {
        	// Reads noAdsProduct under the manager's lock, which is the monitor its synchronized
        	// methods hold.
        	synchronized(noAdsManager)
        	{
        		ProductDetails noAdsProduct = noAdsManager.noAdsProduct;
                if (noAdsProduct != null) {
                	ProductDetails.OneTimePurchaseOfferDetails details = noAdsProduct.getOneTimePurchaseOfferDetails();
                    // A product without a one-time offer has no price, so only the base text is
                    // returned.
                    if (details != null) {
                        price = details.getFormattedPrice();
                    }
                }
        	}
        }
        if (price != null) {
            String priceToOffer = getString(args.getInt("purchasedialog.message.price"), price);
            // For example, base text "Remove ads from X" and price line "Price: P" give "Remove
            // ads from X.\n\nPrice: P".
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
        viewModel = new ViewModelProvider(this).get(NoAdsViewModel.class);
        viewModel.statusLiveData.observe(this, new StatusObserver(this));

        // Refresh purchases and product details
        NoAdsManager currentManager = viewModel.manager;
        if (currentManager != null) {
            // Refresh purchase report
        	PlayBillingManager bm = currentManager.billingManager;
        	// Task type 1 selects the purchase-history branch of BillingTask.
        	bm.executeServiceRequest(new BillingTask(bm, 1));
        }
        // Refresh details
        NoAdsViewModel model = viewModel;
        // Locks the view model, not the manager; refreshPurchases takes the manager's own lock.
        synchronized (model) {
            NoAdsManager manager = model.manager;
            if (manager != null) {
                manager.refreshPurchases();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), args.getInt("purchasedialog.theme"));
        builder.setTitle(args.getInt("purchasedialog.title"));
        String message = buildMessage();
        builder.setMessage(message);
        builder.setIcon(args.getInt("purchasedialog.icon"));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new PurchaseClickListener(this));

        // Stored so StatusObserver can replace the message later; until this assignment the
        // observer skips the update.
        dialog = builder.create();
        
        return dialog;
    }


}
