package app.billing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import app.ui2.BillingConnectionListener;
import callbacks.InventoryListener;
import it.selvitia.tt.TeletextApplication;
import widget.compat.DebugConfig;

/**
 * Wrapper of the Play Billing client: connects on demand, runs the requests once connected and
 * checks the signature of every purchase before the NoAdsManager sees it.
 */
public final class PlayBillingManager {
    /**
     * The app's Play licence key (base64 X.509 RSA public key) that purchases are signed with. It
     * is not part of the sources, so no purchase passes the signature check.
     */
    public static final String BASE64_PUBLIC_KEY = "";

    public final BillingClient client;
    public final NoAdsManager noAdsManager;
    /**
     * Purchase tokens being consumed; a set, so a token appears at most once.
     */
    public final HashSet<String> consumingTokens = new HashSet<>();
    /**
     * Volatile because the billing callbacks may set it on another thread.
     */
    public volatile boolean connected;
    /**
     * Null while no connection is being started; non-null means one is under way and requests wait
     * here.
     */
    public ArrayList<Runnable> pendingActions;

    public PlayBillingManager(TeletextApplication app, NoAdsManager manager) {
        noAdsManager = manager;
        client = BillingClient.newBuilder(app)
                .setListener(new InventoryListener(this, 10, null))
                .enablePendingPurchases()
                .build();
    }

    /**
     * Runs the request now if connected; otherwise queues it and starts the connection, and
     * BillingConnectionListener runs the queue when the connection is set up.
     */
    public void executeServiceRequest(Runnable request) {
        if (connected) {
            request.run();
            return;
        }
        // A connection is already starting, so the request only joins the queue and
        // startConnection is not called twice.
        if (pendingActions != null) {
            pendingActions.add(request);
            return;
        }
        // The queue exists before startConnection, so requests made meanwhile are queued rather
        // than starting another connection.
        pendingActions = new ArrayList<>();
        pendingActions.add(request);
        client.startConnection(new BillingConnectionListener(this));
    }

    /** Checks that the purchase data was signed with the app's key (SHA1withRSA). */
    public boolean verifySignature(String signedData, String signature) {
        // Any missing piece fails the check at once, before any key parsing.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(BASE64_PUBLIC_KEY) || TextUtils.isEmpty(signature)) {
            if (DebugConfig.isDebug)
                Log.w("BillingClient.Manager", "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // A bad key, bad base64 or unknown algorithm throws and is caught below as a failed
            // check.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            if (DebugConfig.isDebug)
                Log.w("BillingClient.Manager", "Purchase verification failed", e);
            return false;
        }
    }

    /**
     * Formats a result as its response code followed by the debug message in parentheses, for
     * logs.
     */
    public static String describe(BillingResult result) {
        return result.getResponseCode() + " (" + result.getDebugMessage() + ")";
    }
}
