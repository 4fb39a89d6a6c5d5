package app.dispatch;

import android.app.job.JobParameters;
import android.graphics.Bitmap;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.activity.l_2;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.adview.a_2;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener;
import com.applovin.sdk.AppLovinAd;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.internal.client.zzex;
import com.google.android.gms.internal.play_billing.zzco;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.inmobi.media.E0_2;
import com.inmobi.media.w5;
import com.inmobi.media.ya;
import com.inmobi.media.z7;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ads.AdLoadTask;
import ads.AdsService;
import ads.InitListener;
import appcompat.SerialExecutor;
import widget.compat.BillingManager;
import widget.compat.DebugConfig;
import billingclient.ConsumeRequest;
import billingclient.PlayBillingClient;
import billingclient.ProductBuilder;
import billingclient.QueryProduct;
import callbacks.TaskCallback;
import common.ConsentHelper;
import common.HistoryList;
import components.DeferredSet;
import components.LinkArea;
import concurrent.PriorityThreadFactory;
import concurrent.TaskFuture;
import futures.SettableFuture;
import app.gdpr.GdprManager;
import inject.ProviderHandler;
import inject.ValueProvider;
import listview.ItemListHolder;
import purchase.Product;
import app.billing.PurchaseCallbacks;

/**
 * A single Runnable that branches on kind. The target and argument are cast differently in each
 * branch, so pairing a kind with the wrong types fails with ClassCastException only when run()
 * executes.
 */
public final class MultiTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public MultiTaskRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * The provider's value is added now if the set's values exist, otherwise the provider is
     * queued. The null check and the add happen under the set's lock, so code that also locks the
     * set sees them as one step.
     */
    private void registerProvider() {
        DeferredSet set = (DeferredSet) this.target;
        ValueProvider provider = (ValueProvider) this.argument;
        synchronized (set) {
            // Values not resolved yet: keep the provider for later
            if (set.values == null) {
                set.pendingProviders.add(provider);
            } else {
                set.values.add(provider.get());
            }
        }
    }

    @Override
    public void run() {
        // Kinds 0 to 22 each select a fixed operation. Every other value falls to the default
        // branch, the list insertion notice.
        switch (kind) {
            case 0:
                com.inmobi.media.w0_2.a((z7)this.target, (E0_2)argument);
                break;
            case 1:
                w5.a((w5)this.target, (com.inmobi.media.s0_2)argument);
                break;
            case 2:
                ya.a((ya)this.target, (String)argument);
                break;
            case 3:
                InMobiSdk.c((SdkInitializationListener)this.target, (String)argument);
                break;
            case 4:
                AdsService thisService0 = (AdsService) this.target;
                thisService0.getClass();
                // The listener is bound to this service, and the request object is passed first.
                final InitListener initListener = new InitListener(thisService0);
                final l_2 initRequester = (l_2) this.argument;
                zzex.d().f(initRequester, initListener);
                break;
            case 5:
                // Adapter details are logged only in debug builds. The flag and the pending tasks
                // below are handled in every build.
                if (DebugConfig.isDebug) {
                    final AdsService thisService1 = (AdsService) this.target;
                    thisService1.getClass();
                    // Log status in detail for debug
                    final InitializationStatus status = (InitializationStatus) this.argument;
                    Log.d("AdMobService", "Initialized: " + status);

                    Map<String, AdapterStatus> adapterMap = status.getAdapterStatusMap();
                    for (String adapterName : adapterMap.keySet()) {
                        AdapterStatus adapterInfo = adapterMap.get(adapterName);
                        // Entries whose status is null are skipped instead of logged.
                        if (adapterInfo != null)
                            Log.d("AdMobService", String.format(
                                    "Adapter name: %s, Description: %s, Latency: %d",
                                    adapterName, adapterInfo.getDescription(), adapterInfo.getLatency()));
                    }
                }

                // Set initialization flag
                final AdsService thisService2 = (AdsService) this.target;
                // The flag is set before the pending tasks run.
                thisService2.initialized = true;
                // Launch pending callback tasks
                final ArrayList<AdLoadTask> sharedTasks = thisService2.pendingCallbacks;
                // A null list means nothing is pending. The field is cleared before the loop, so a
                // second run of this branch finds null and runs no task twice.
                if (sharedTasks != null) {
                    thisService2.pendingCallbacks = null;
                    for (AdLoadTask task : sharedTasks)
                        task.runTask();
                }
                break;
            case 6:
                AppLovinFullscreenActivity.b((AppLovinFullscreenActivity)this.target, (Long)argument);
                break;
            case 7:
                a_2.a((a_2)this.target, (MotionEvent)argument);
                break;
            case 8:
                a_2.t((a_2)this.target, (WebView)argument);
                break;
            case 9:
                a_2.n((a_2)this.target, (AppLovinAd)argument);
                break;
            case 10:
                com.applovin.impl.sdk.nativeAd.b_2.e((com.applovin.impl.sdk.nativeAd.b_2)this.target,
                        (AppLovinNativeAdImpl)argument);
                break;
            case 11:
                ImageViewUtils.b((ImageView)this.target, (Bitmap)argument);
                break;
            case 12:
                AppLovinAdapterAdViewListener.a((AppLovinAdapterAdViewListener)this.target, (AppLovinAd)argument);
                break;
            case 13:
                UserMetadata.b((UserMetadata) this.target, (List) this.argument);
                break;
            case 14: {
                int i = JobInfoSchedulerService.a;
                ((JobInfoSchedulerService) this.target).jobFinished((JobParameters) this.argument, false);
                break;
            }
            case 15: {
                Runnable mAction = (Runnable)this.argument;
                SerialExecutor impl = (SerialExecutor)this.target;
                impl.getClass();
                // scheduleNext runs in finally, so the serial queue moves on even if the action
                // throws. The exception still propagates afterwards.
                try {
                    mAction.run();
                } finally {
                    impl.scheduleNext();
                }
                break;
            }
            case 16: {
                if (DebugConfig.isDebug) {
                    GdprManager thisMgr = (GdprManager)this.target;
                    thisMgr.getClass();
                    // Only the log depends on the debug flag. The GDPR state is refreshed for
                    // every status update.
                    Log.d("GdprManager", "Got no ads status update: " + (BillingNoAdsStatus) this.argument);
                }
                ((GdprManager)this.target).updateGdprState();
                break;
            }
            case 17: {
                BillingManager thisMgr = (BillingManager)this.target;
                thisMgr.getClass();
                String purchaseToken = (String)argument;
                if (DebugConfig.isDebug)
                    Log.i("BillingClient.Manager", "Consuming purchase with token:" + purchaseToken);
                // A null token is rejected before any request is built. The debug log above has
                // already run by then.
                if (purchaseToken == null)
                    throw new IllegalArgumentException("Purchase token must be set");
                ConsumeRequest consumeRequest = new ConsumeRequest();
                consumeRequest.purchaseToken = purchaseToken;
                ((PlayBillingClient)thisMgr.client).consume(consumeRequest, new PurchaseCallbacks(thisMgr));
                break;
            }
            case 18: {
                BillingManager thisMgr = (BillingManager)this.target;
                thisMgr.getClass();
                // Each product adds one query entry, every one with the same fixed id and the
                // "inapp" type.
                ArrayList<QueryProduct> results = new ArrayList<>();
                List<Product> products = (List<Product>) argument;
                // Product list
                for (Product product : products) {
                    ProductBuilder builder = new ProductBuilder(1);
                    product.getClass();
                    builder.productId = "it.selvitia.tt.noads";
                    results.add(new QueryProduct(builder));
                }
                ConsentHelper paramsBuilder = new ConsentHelper(10);
                // An empty products list leaves results empty, and this throws before any query is
                // sent.
                if (results.isEmpty())
                    throw new IllegalArgumentException("Product list cannot be empty.");
                HashSet<String> productTypes = new HashSet<>();
                for (QueryProduct queryProduct : results) {
                    queryProduct.getClass();
                    productTypes.add("inapp");
                }
                // Every entry adds "inapp", so the set holds one type and this check passes.
                if (productTypes.size() > 1)
                    throw new IllegalArgumentException("All products should be of the same product type.");
                // The converted list is stored on the builder first. A null result aborts with
                // IllegalArgumentException.
                if ((paramsBuilder.value = zzco.u(results)) == null)
                    throw new IllegalArgumentException("Product list must be set to a non empty list.");
                HistoryList parameters = new HistoryList(paramsBuilder);
                ((PlayBillingClient)thisMgr.client).queryProductDetails(parameters, new TaskCallback(thisMgr, 12, products));
                break;
            }
            case 19: {
                LinkArea thisLink = (LinkArea)this.target;
                ValueProvider thisResult = (ValueProvider) this.argument;
                // The delegate may be provided only once. A second call throws here, outside the
                // lock.
                if (thisLink.delegate != LinkArea.EMPTY)
                    throw new IllegalStateException("provide() can be called only once.");
                ProviderHandler thisAsync;
                // The handler is taken and cleared, and the delegate set, under the lock. The
                // handler itself is called after the lock is released.
                synchronized (thisLink) {
                    thisAsync = thisLink.handler;
                    thisLink.handler = null;
                    thisLink.delegate = thisResult;
                }
                thisAsync.handle(thisResult);
                break;
            }
            case 20:
                registerProvider();
                break;
            case 21: {
                PriorityThreadFactory impl = (PriorityThreadFactory) target;
                // The priority and the StrictMode policy apply to the thread that runs this. A
                // null policy leaves that thread's current policy in place.
                android.os.Process.setThreadPriority(impl.priority);
                StrictMode.ThreadPolicy threadPolicy = impl.threadPolicy;
                if (threadPolicy != null)
                    StrictMode.setThreadPolicy(threadPolicy);
                ((Runnable) argument).run();
                break;
            }
            case 22: {
                // The call's result or exception completes the future. Only Exception is caught,
                // so an Error propagates and leaves the future incomplete.
                Callable callable = (Callable)target;
                SettableFuture task = (TaskFuture) ((HistoryList)argument).value;
                try {
                    task.set(callable.call());
                } catch (Exception ex) {
                    task.setException(ex);
                }
                break;
            }
            default: {
                // The added items are assumed to be at the end of items already. For example, 10
                // items with 3 added notifies inserting 3 at position 7.
                ItemListHolder thisAdapter = (ItemListHolder) target;
                RecyclerView.Adapter adapter = thisAdapter.adapter;
                int size = thisAdapter.items.size();
                Collection added = (ArrayList) argument;
                adapter.notifyItemRangeInserted(size - added.size(), added.size());
            }
        }
    }

}
