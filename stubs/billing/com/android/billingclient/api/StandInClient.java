// Stand-in for the Google Play Billing Library (com.android.billingclient), not the real library: used because Maven Central does not serve it.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The client: answers on the main thread, as the library does. See TestHooks for the switches. */
final class StandInClient extends BillingClient {
    private final PurchasesUpdatedListener purchasesListener;
    private volatile boolean ready;

    StandInClient(PurchasesUpdatedListener listener) {
        purchasesListener = listener;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static List<Purchase> owned(String type) {
        synchronized (TestHooks.class) {
            return ProductType.INAPP.equals(type) ? new ArrayList<>(TestHooks.owned) : new ArrayList<Purchase>();
        }
    }

    void deliver(final Purchase purchase) {
        post(new Runnable() {
            @Override
            public void run() {
                purchasesListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            }
        });
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
        // Unlike the library, which binds to the Play Store service and can later call
        // onBillingServiceDisconnected, this stub marks itself ready at once and always reports
        // OK.
        ready = true;
        synchronized (TestHooks.class) {
            if (!TestHooks.clients.contains(this))
                TestHooks.clients.add(this);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    private BillingResult notReady() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
    }

    @Override
    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready)
                    listener.onQueryPurchasesResponse(notReady(), new ArrayList<Purchase>());
                else
                    listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned(params.productType));
            }
        });
    }

    @Override
    public void queryPurchaseHistoryAsync(final QueryPurchaseHistoryParams params, final PurchaseHistoryResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onPurchaseHistoryResponse(notReady(), null);
                    return;
                }
                List<PurchaseHistoryRecord> records = new ArrayList<>();
                for (Purchase p : owned(params.productType))
                    records.add(new PurchaseHistoryRecord(p.getOriginalJson(), p.getSignature()));
                listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), records);
            }
        });
    }

    @Override
    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onProductDetailsResponse(notReady(), new ArrayList<ProductDetails>());
                    return;
                }
                List<ProductDetails> details = new ArrayList<>();
                // Every requested product gets details with the same fixed price, whereas the
                // library returns details only for products that exist for the app.
                for (QueryProductDetailsParams.Product p : params.productList)
                    details.add(new ProductDetails(p.productId, p.productType));
                listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /** Opens no purchase screen: the flow "starts" and nothing is bought until a test delivers a purchase. */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready)
            return notReady();
        TestHooks.launches++;
        return result(BillingResponseCode.OK, "");
    }

    @Override
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onConsumeResponse(notReady(), params.purchaseToken);
                    return;
                }
                boolean found = false;
                // Consuming only removes the purchase from the in-memory owned list in TestHooks;
                // nothing reaches a server as it does with the library.
                synchronized (TestHooks.class) {
                    for (Purchase p : new ArrayList<>(TestHooks.owned))
                        if (p.getPurchaseToken().equals(params.purchaseToken)) {
                            TestHooks.owned.remove(p);
                            found = true;
                        }
                }
                listener.onConsumeResponse(found ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned."), params.purchaseToken);
            }
        });
    }
}
