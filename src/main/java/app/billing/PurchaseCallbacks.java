package app.billing;

import playbilling.BillingResult;

import app.dispatch.MultiTaskRunnable;

import android.util.Log;

import com.android.billingclient.api.PurchaseHistoryRecord;

import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;
import it.selvitia.util.preferences.BooleanSetting;
import it.selvitia.util.preferences.StringSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import widget.compat.DebugConfig;

public final class PurchaseCallbacks {
	public final widget.compat.BillingManager manager;
	public PurchaseCallbacks(widget.compat.BillingManager m)
	{
		manager = m;
	}
	/**
	 * Handles a finished consume. It is ignored once the manager's client is null.
	 */
	public void onPurchaseConsumed(BillingResult result, String purchaseToken) {
		widget.compat.BillingManager bm = manager;
		if (bm.client == null) {
			return;
		}
		if (DebugConfig.isDebug)
			Log.i("BillingClient.Manager", "Purchase consumed with result: " + widget.compat.BillingManager.describe(result));
		((HashSet) bm.consumingTokens).remove(purchaseToken);

		// By this point the token has left consumingTokens whatever the result. The no-ads flag is
		// cleared only when the consume succeeded, the flag was set, and the consumed token
		// matches the stored one.
		NoAdsManager noAdsManager = (NoAdsManager) bm.listener;
		int responseCode = result.responseCode;
		synchronized (noAdsManager) {
			if (DebugConfig.isDebug) {
				Log.i("BillingClient.NoAds", "Consume finished with result " + responseCode);
			}
			// If the no ads purchase was consumed, ads are back
			if (responseCode == 0
					&& (Boolean) ((BooleanSetting) noAdsManager.preferences.noAdsSetting).value
					&& purchaseToken.equals(((StringSetting) noAdsManager.preferences.tokenSetting).value))
			{
				((BooleanSetting) noAdsManager.preferences.noAdsSetting).setValue(Boolean.FALSE);
				noAdsManager.preferences.save(false);

				// If the product details are already known, STARTED_ADS is set directly. Otherwise
				// the details are requested, and no status is set here.
				if (noAdsManager.noAdsProduct != null) {
					noAdsManager.setStatus(BillingNoAdsStatus.STARTED_ADS);
				} else {
					widget.compat.BillingManager billingManager = noAdsManager.billingManager;
					List list = Collections.singletonList(noAdsManager.productKey);
					billingManager.executeServiceRequest(new MultiTaskRunnable(billingManager, 18, list));
				}
			}
		}
	}
	/**
	 * Handles the purchase history reply. A non-zero code passes a null list on. A zero code
	 * passes a list, possibly empty, that holds only records whose signature verifies. A null list
	 * with code zero counts as empty.
	 */
	public void onPurchaseHistoryResponse2(BillingResult result, ArrayList list) {
		widget.compat.BillingManager bm = manager;
		if (bm.client == null) {
			return;
		}

		int responseCode = result.responseCode;
		if (DebugConfig.isDebug) {
			Log.d("BillingClient.Manager", "onPurchaseHistoryResponse() with response code: "
							+ widget.compat.BillingManager.describe(result));
		}
		NoAdsManager managerCallback = (NoAdsManager) bm.listener;
		if (responseCode != 0) {
			managerCallback.onPurchaseHistory(responseCode, null);
		} else {
			ArrayList verified = new ArrayList<PurchaseHistoryRecord>();
			if (list != null)
				for (Object aList : list)
				{
					PurchaseHistoryRecord purchase = (PurchaseHistoryRecord) aList;
					widget.compat.BillingManager selfObj = manager;

					// Records that fail verification are dropped, not reported.
					boolean valid = selfObj.verifySignature(purchase.a, purchase.b);
					if (!valid)
					{
						if (DebugConfig.isDebug)
							Log.i("BillingClient.Manager", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
					} else
					{
						if (DebugConfig.isDebug)
							Log.d("BillingClient.Manager", "Got a verified purchase: " + purchase);
					}
					if (valid) {
						verified.add(purchase);
					}
				}
			managerCallback.onPurchaseHistory(responseCode, verified);
		}
	}
}
