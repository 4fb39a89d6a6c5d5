package app.billing;

import links.LinkArea;

import com.android.billingclient.api.ProductDetails;

import app.dispatch.MultiTaskRunnable;
import app.settings.MiscPreferences;

import installer.InstallerInfo;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import it.selvitia.tt.TeletextApplication;
import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;
import it.selvitia.util.preferences.BooleanSetting;
import it.selvitia.util.preferences.StringSetting;

import listeners.BillingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import widget.compat.DebugConfig;

/**
 * Tracks the no-ads purchase state, persists it in MiscPreferences, and notifies the registered
 * BillingListeners of status changes.
 */
public final class NoAdsManager {

    /** Shared instance, null if not available */
    public static NoAdsManager instance;

    /** No ads product */
    public ProductDetails noAdsProduct;

    /** True if purchases and status can be requested, false otherwise */
    public final boolean canPurchase;

    /** Current state */
    public volatile BillingNoAdsStatus status = BillingNoAdsStatus.INITIALIZED;

    /** Preferences */
    public final MiscPreferences preferences;

    /** Billing manager */
    public final PlayBillingManager billingManager;

    /** status update pending flag (for the listeners) */
    public boolean statusPending = false;

    /** Listeners list */
    public final Vector listeners = new Vector();

    /** Key for the noAds product */
    public final EmptyKey productKey = new EmptyKey();

    /** When true, start() does not reconnect */
    public boolean connectionClosed;

    /**
     * Constructor
     * 
     * @param app
     *      Application instance
     */
    public NoAdsManager(TeletextApplication app) {
        // Purchases are disabled only for non-debug builds installed by the package compared here.
        // In debug they are always allowed.
        canPurchase = DebugConfig.isDebug
            || !"com.amazon.venezia".equals(InstallerInfo.getInstallerPackage(app));

        preferences = new MiscPreferences(1);
        // Loaded here, so hasNoAds returns the last saved value even before any purchase check.
        preferences.load(app);

        billingManager = new PlayBillingManager(app, this);
    }

    /**
     * Set the given status an notify the listeners.
     * 
     * @param status
     *      Status to set
     */
    public final void setStatus(BillingNoAdsStatus status) {
        if (DebugConfig.isDebug)
            Log.i("BillingClient.NoAds", "New status: " + status);
        this.status = status;
        synchronized (this) {
            // notifyListeners delivers only while this flag is set. If another call already
            // consumed the flag, this call delivers nothing.
            statusPending = true;
        }
        notifyListeners(status);
    }

    /**
     * Starts the initialization process, or reconnects if already started. Does nothing while
     * starting or if the connection is closed.
     */
    public final void start() {
        // From INITIALIZED the status moves to STARTING and an inventory query (type 0) is sent.
        // This path ignores connectionClosed.
        if (status == BillingNoAdsStatus.INITIALIZED) {
            if (DebugConfig.isDebug)
                Log.i("BillingClient.NoAds", "Starting");
            setStatus(BillingNoAdsStatus.STARTING);
            PlayBillingManager manager = billingManager;
            manager.executeServiceRequest(new BillingTask(manager, 0));
        }
        else
        	if (status != BillingNoAdsStatus.STARTING && !connectionClosed)
        	{
                // While STARTING nothing is sent, so repeated calls during startup send a single
                // query. In any other state a new query goes out unless the connection is closed.
                if (DebugConfig.isDebug)
                    Log.i("BillingClient.NoAds", "Reconnecting");
                PlayBillingManager manager = billingManager;
                manager.executeServiceRequest(new BillingTask(manager, 0));        		
        	}
    }

    /**
     * Receives new purchases.
     * 
     * @param purchases
     *      New purchases
     */
    public final synchronized void onPurchasesUpdated(int responseCode, ArrayList purchases) {
        // Synchronized on this manager, the same lock PurchaseCallbacks takes when a consume
        // finishes.
        if (DebugConfig.isDebug)
            Log.i("BillingClient.NoAds", "Purchase update: " + responseCode + ", " + purchases);

        // 0: OK
        if (status == BillingNoAdsStatus.STARTING && responseCode != 0) {
            // A failure during startup ends in ERROR_UNAVAILABLE without touching the preferences.
            setStatus(BillingNoAdsStatus.ERROR_UNAVAILABLE);
            return;
        }

        // From here on, purchases must not be null, because the loop below walks it.
        boolean noAds;
        // 4: item unavailable
        if (DebugConfig.isDebug && status == BillingNoAdsStatus.STARTED_ADS &&
            responseCode == 4) {
            // In debug, an unavailable item is considered a successful no ads purchase
            Log.e("BillingClient.NoAds", "Simulating successful purchase with item unavailable");
            noAds = true;
        }
        else {
            noAds = false;
        }

        // Updated purchases must contain our product. If that's the case, take its token
        // for future purchase checks.
        for (Object purchase1 : purchases) {
            Purchase purchase = (Purchase) purchase1;

            // Product ids come from the productIds array if present, else from a single productId.
            // A purchase with neither key matches nothing.
            ArrayList productIds = new ArrayList();
            JSONObject json;
            try {
                json = new JSONObject(purchase.getOriginalJson());
            } catch (org.json.JSONException e) {
                json = new JSONObject();
            }
            if (json.has("productIds")) {
                JSONArray array = json.optJSONArray("productIds");
                if (array != null) {
                    for (int ii = 0; ii < array.length(); ii++) {
                        productIds.add(array.optString(ii));
                    }
                }
            } else if (json.has("productId")) {
                productIds.add(json.optString("productId"));
            }
            // Only the first matching purchase supplies the stored token.
            if (productIds.contains("it.selvitia.tt.noads")) {
                noAds = true;
                if (DebugConfig.isDebug)
                    Log.i("BillingClient.NoAds", "No ads purchase present with token: " + purchase.getPurchaseToken());
                ((StringSetting) preferences.tokenSetting).setValue(purchase.getPurchaseToken());
                break;
            }
        }

        // Both values are written and saved even when nothing matches, which records that the
        // no-ads purchase is absent.
        preferences.initializedFlag.setValue(Boolean.TRUE); // Purchases checked, now I know for certain
        ((BooleanSetting) preferences.noAdsSetting).setValue(noAds);
        preferences.save(false);
        
        if (noAds)
            setStatus(BillingNoAdsStatus.STARTED_NO_ADS);
        else {
            if (noAdsProduct != null)
                setStatus(BillingNoAdsStatus.STARTED_ADS);
            else {
                /*
                 * The product is not known: request its details only while starting (or after an
                 * unavailable error) and if purchases are possible.
                 */
                if (status == BillingNoAdsStatus.STARTING || status == BillingNoAdsStatus.ERROR_UNAVAILABLE) {
                    // Request the product details
                    if (canPurchase) {
                        PlayBillingManager manager = billingManager;
                        List list = Collections.singletonList(productKey);
                        // Requests details for the single productKey. No status is set here, so
                        // the state stays unchanged until that reply.
                        manager.executeServiceRequest(new MultiTaskRunnable(manager, 18, list));
                    }
                    else
                        setStatus(BillingNoAdsStatus.STARTED_ADS_CANNOT_PURCHASE);
                }
                else {
                    // Our product is not present, so there are ads
                    setStatus(BillingNoAdsStatus.STARTED_ADS_CANNOT_PURCHASE);
                }
            }
        }
    }

    /**
     * Returns true if no ads are present, false otherwise.
     */
    public final boolean hasNoAds() {
        // Reads the persisted flag rather than status.
        return (Boolean) ((BooleanSetting) preferences.noAdsSetting).value;
    }

    /**
     * Starts the purchase flow for the noAds product.
     */
    public final void launchPurchaseFlow(Activity activity) {
        PlayBillingManager bm = billingManager;
        ProductDetails product = noAdsProduct;
        
        // Without known product details the call does nothing beyond a debug log.
        if (product == null) {
            if (DebugConfig.isDebug)
                Log.i("BillingClient.Manager", "Attempted purchase for null product");
        }
        else
            bm.executeServiceRequest(new LinkArea(bm, product, activity, 26));
    }

    /*
     * Purchases handling
     */

    public final synchronized void onPurchaseHistory(int responseCode, ArrayList purchases) {
        // Only logs. The history changes neither the status nor the preferences here.
        if (DebugConfig.isDebug)
            Log.i("BillingClient.NoAds", "Purchase history: " + responseCode + ", " + purchases);
    }
    public final synchronized void refreshPurchases() {
        PlayBillingManager manager = billingManager;
        // Every EmptyKey is equal, so this request targets the same product as the others built
        // from productKey.
        manager.executeServiceRequest(new MultiTaskRunnable(manager, 18, Collections.singletonList(productKey)));
    }

    /*
     * Status listeners notification
     */

    public final synchronized void addListener(BillingListener listener) {
        // Null listeners are rejected, and a listener already present is not added twice.
        if (listener == null) {
            throw new NullPointerException();
        }
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }
    public final synchronized boolean isStatusPending() {
        return statusPending;
    }
    public final synchronized void clearStatusPending() {
        statusPending = false;
    }
    public final void notifyListeners(final BillingNoAdsStatus status) {
        // The copy and the flag clear happen in one locked block, so each raised flag yields at
        // most one delivery.
        Object[] buffer;
        synchronized(this) {
            // Nothing to do if no status is pending
            if (!isStatusPending())
                return;
            
            // Make a copy to avoid concurrent problems
            buffer = listeners.toArray();
            
            // Clear pending flag now
            clearStatusPending();
        }
        // Delivery runs outside the lock, newest listener first. A listener may add or remove
        // listeners during its callback without affecting this round.
        for (int ii = buffer.length - 1; ii >= 0; --ii) {
            final BillingListener listener = (BillingListener) buffer[ii];
            listener.onNoAdsStatusChanged(status);
        }
    }

}
