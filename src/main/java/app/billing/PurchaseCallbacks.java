/*
 * Receives two kinds of asynchronous Play Billing results for a PlayBillingManager and feeds them
 * into its NoAdsManager. A finished consume removes the token from the manager's consumingTokens
 * set. If it consumed the stored no-ads purchase, it clears the saved no-ads flag and returns the
 * status to ads, first queuing a product-details request when details are missing. A
 * purchase-history result is filtered by signature and passed to NoAdsManager.onPurchaseHistory.
 * Both paths return early when the manager's client is null.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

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

public final class PurchaseCallbacks implements ConsumeResponseListener, PurchaseHistoryResponseListener {
	public final PlayBillingManager manager;
	public PurchaseCallbacks(PlayBillingManager m)
	{
		manager = m;
	}
	public void onPurchaseConsumed(BillingResult result, String purchaseToken) {
		PlayBillingManager bm = manager;
		// With a null client, late callbacks return before touching any state.
		if (bm.client == null) {
			return;
		}
		if (DebugConfig.isDebug)
			Log.i("BillingClient.Manager", "Purchase consumed with result: " + PlayBillingManager.describe(result));
		((HashSet) bm.consumingTokens).remove(purchaseToken);

		NoAdsManager noAdsManager = (NoAdsManager) bm.noAdsManager;
		int responseCode = result.getResponseCode();
		// Locks the same monitor as NoAdsManager's synchronized methods, so this check-and-clear
		// cannot interleave with onPurchasesUpdated.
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

				// Without product details the status is left unchanged here; a product-details
				// request (task 18 with productKey, as in refreshPurchases) is queued instead.
				if (noAdsManager.noAdsProduct != null) {
					noAdsManager.setStatus(BillingNoAdsStatus.STARTED_ADS);
				} else {
					PlayBillingManager billingManager = noAdsManager.billingManager;
					List list = Collections.singletonList(noAdsManager.productKey);
					billingManager.executeServiceRequest(new MultiTaskRunnable(billingManager, 18, list));
				}
			}
		}
	}
	public void onPurchaseHistoryResponse2(BillingResult result, ArrayList list) {
		PlayBillingManager bm = manager;
		if (bm.client == null) {
			return;
		}

		int responseCode = result.getResponseCode();
		if (DebugConfig.isDebug) {
			Log.d("BillingClient.Manager", "onPurchaseHistoryResponse() with response code: "
							+ PlayBillingManager.describe(result));
		}
		NoAdsManager managerCallback = (NoAdsManager) bm.noAdsManager;
		// On any non-zero code the history is forwarded as null rather than as an empty list.
		if (responseCode != 0) {
			managerCallback.onPurchaseHistory(responseCode, null);
		} else {
			ArrayList verified = new ArrayList<PurchaseHistoryRecord>();
			// A null list in a successful response yields an empty verified list.
			if (list != null)
				for (Object aList : list)
				{
					PurchaseHistoryRecord purchase = (PurchaseHistoryRecord) aList;
					PlayBillingManager selfObj = manager;

					// Records that fail verification are logged in debug builds and dropped; the
					// remaining records keep their order.
					boolean valid = selfObj.verifySignature(purchase.getOriginalJson(), purchase.getSignature());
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

	@Override
	public void onConsumeResponse(BillingResult result, String purchaseToken) {
		onPurchaseConsumed(result, purchaseToken);
	}

	@Override
	public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> records) {
		// Copies the library's List into an ArrayList and keeps null as null.
		onPurchaseHistoryResponse2(result, records == null ? null : new ArrayList(records));
	}
}
