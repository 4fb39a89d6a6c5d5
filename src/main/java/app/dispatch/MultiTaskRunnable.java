/*
 * Carries out ad and billing steps picked by a code: 4 starts Mobile Ads initialization, 5 handles
 * its completion, 16 reacts to a no-ads status update, 17 consumes a purchase and 18 queries
 * product details. The target and argument are untyped and cast per code, so each caller must pair
 * them with the right code. Code 5 marks the AdsService initialized and runs its queued load tasks
 * once; codes 17 and 18 send asynchronous Play Billing requests whose results arrive at listeners
 * bound to the manager.
 */
package app.dispatch;

import android.util.Log;

import androidx.activity.ComponentActivity;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import ads.AdLoadTask;
import ads.AdsService;
import ads.InitListener;
import app.billing.EmptyKey;
import app.billing.PlayBillingManager;
import widget.compat.DebugConfig;
import callbacks.ProductDetailsListener;
import app.gdpr.GdprManager;
import app.billing.PurchaseCallbacks;

public final class MultiTaskRunnable implements Runnable {
    public final int kind;
    /**
     * Cast per code to AdsService, GdprManager or PlayBillingManager; a mismatch throws
     * ClassCastException.
     */
    public final Object target;
    /**
     * Per code: a ComponentActivity, an InitializationStatus, a BillingNoAdsStatus, a purchase
     * token String or a List of EmptyKey.
     */
    public final Object argument;

    public MultiTaskRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        // Kinds 4, 5, 16, 17 and 18 each select a fixed operation; any other value does nothing.
        switch (kind) {
            case 4:
                AdsService thisService0 = (AdsService) this.target;
                // getClass() throws NullPointerException at once if the target is null.
                thisService0.getClass();
                final InitListener initListener = new InitListener(thisService0);
                final ComponentActivity initRequester = (ComponentActivity) this.argument;
                // The activity serves as the context, and completion is reported to a listener
                // that holds this service.
                MobileAds.initialize(initRequester, initListener);
                break;
            case 5:
                if (DebugConfig.isDebug) {
                    final AdsService thisService1 = (AdsService) this.target;
                    thisService1.getClass();
                    // Log status in detail for debug
                    final InitializationStatus status = (InitializationStatus) this.argument;
                    Log.d("AdMobService", "Initialized: " + status);

                    Map<String, AdapterStatus> adapterMap = status.getAdapterStatusMap();
                    for (String adapterName : adapterMap.keySet()) {
                        AdapterStatus adapterInfo = adapterMap.get(adapterName);
                        // Adapters with no status entry are skipped.
                        if (adapterInfo != null)
                            Log.d("AdMobService", String.format(
                                    "Adapter name: %s, Description: %s, Latency: %d",
                                    adapterName, adapterInfo.getDescription(), adapterInfo.getLatency()));
                    }
                }

                // Set initialization flag
                final AdsService thisService2 = (AdsService) this.target;
                thisService2.initialized = true;
                // Launch pending callback tasks
                final ArrayList<AdLoadTask> sharedTasks = thisService2.pendingCallbacks;
                // Clearing the field before running the tasks drains the list only once; a second
                // completion finds null and runs nothing.
                if (sharedTasks != null) {
                    thisService2.pendingCallbacks = null;
                    for (AdLoadTask task : sharedTasks)
                        task.runTask();
                }
                break;
            case 16: {
                if (DebugConfig.isDebug) {
                    GdprManager thisMgr = (GdprManager)this.target;
                    thisMgr.getClass();
                    Log.d("GdprManager", "Got no ads status update: " + (BillingNoAdsStatus) this.argument);
                }
                ((GdprManager)this.target).updateGdprState();
                break;
            }
            case 17: {
                PlayBillingManager thisMgr = (PlayBillingManager)this.target;
                thisMgr.getClass();
                // A null token still reaches the debug log, then ends in IllegalArgumentException
                // before any request is built.
                String purchaseToken = (String)argument;
                if (DebugConfig.isDebug)
                    Log.i("BillingClient.Manager", "Consuming purchase with token:" + purchaseToken);
                if (purchaseToken == null)
                    throw new IllegalArgumentException("Purchase token must be set");
                ConsumeParams consumeRequest = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                // consumeAsync returns at once; the outcome goes to PurchaseCallbacks bound to
                // this manager.
                thisMgr.client.consumeAsync(consumeRequest, new PurchaseCallbacks(thisMgr));
                break;
            }
            case 18: {
                PlayBillingManager thisMgr = (PlayBillingManager)this.target;
                thisMgr.getClass();
                ArrayList<QueryProductDetailsParams.Product> results = new ArrayList<>();
                List<EmptyKey> products = (List<EmptyKey>) argument;
                // Product list
                for (EmptyKey product : products) {
                    QueryProductDetailsParams.Product.Builder builder = QueryProductDetailsParams.Product.newBuilder().setProductType("inapp");
                    product.getClass();
                    // Every entry gets the same fixed type and id, so a list of three EmptyKey
                    // values yields three identical product entries.
                    builder.setProductId("it.selvitia.tt.noads");
                    results.add(builder.build());
                }
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                // Only an empty input list produces no entries and throws here.
                if (results.isEmpty())
                    throw new IllegalArgumentException("Product list cannot be empty.");
                HashSet<String> productTypes = new HashSet<>();
                for (QueryProductDetailsParams.Product queryProduct : results) {
                    queryProduct.getClass();
                    // Each product adds "inapp", so for any non-empty list the set holds exactly
                    // one type.
                    productTypes.add("inapp");
                }
                if (productTypes.size() > 1)
                    throw new IllegalArgumentException("All products should be of the same product type.");
                paramsBuilder.setProductList(results);
                QueryProductDetailsParams parameters = paramsBuilder.build();
                // Results arrive asynchronously at a ProductDetailsListener bound to this manager.
                thisMgr.client.queryProductDetailsAsync(parameters, new ProductDetailsListener(thisMgr));
                break;
            }
            default:
                break;
        }
    }

}
