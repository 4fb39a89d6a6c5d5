// Stand-in for the Google Play Billing Library (com.android.billingclient), not the real library: used because Maven Central does not serve it.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches for tests (not part of the library's API). The service connects, nothing is owned
 * and every product has a price. Only deliverPurchase(...) hands the app a purchase; the app's
 * own signature check then decides what it is worth.
 */
public final class TestHooks {
    static volatile int launches;
    static final List<Purchase> owned = new ArrayList<>();
    static final List<StandInClient> clients = new ArrayList<>();

    private TestHooks() {}

    /** Number of launchBillingFlow calls since the start or reset(). */
    public static int getLaunchCount() { return launches; }

    /**
     * Delivers a purchase (its original JSON and signature, as a test makes them) to every
     * client's PurchasesUpdatedListener on the main thread, and keeps it as owned.
     */
    public static void deliverPurchase(String originalJson, String signature) throws org.json.JSONException {
        final Purchase purchase = new Purchase(originalJson, signature);
        final List<StandInClient> targets;
        synchronized (TestHooks.class) {
            owned.add(purchase);
            targets = new ArrayList<>(clients);
        }
        for (final StandInClient client : targets)
            client.deliver(purchase);
    }

    public static synchronized void reset() {
        launches = 0;
        owned.clear();
        clients.clear();
    }
}
