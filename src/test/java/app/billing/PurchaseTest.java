/*
 * Drives the no-ads purchase through the main activity under Robolectric, with each step followed
 * by run(ms) so that queued work settles before the next assertion. A drawer action opens the
 * purchase dialog, and its positive button launches the billing flow, which TestHooks counts.
 * Purchases are then injected with TestHooks.deliverPurchase. All three tests read the shared
 * NoAdsManager.instance: its hasNoAds result, its stored settings and its status. The class waits
 * for StubServer once, and each test begins with resetHooks.
 */
package app.billing;

import static org.junit.Assert.*;
import static testsupport.Services.*;

import android.content.DialogInterface;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;
import it.selvitia.util.preferences.BooleanSetting;
import it.selvitia.util.preferences.StringSetting;
import com.android.billingclient.api.TestHooks;
import it.selvitia.tt.TeletextActivityMain;
import widget.compat.DebugConfig;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class PurchaseTest
{
    /**
     * A purchase of the no-ads product with purchaseState 0 and purchase token "token-1". The
     * debug consume test stores that same token in the settings, so the stored purchase and the
     * delivered one refer to each other.
     */
    private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"packageName\":\"it.selvitia.tt\",\"productIds\":[\"it.selvitia.tt.noads\"],\"productId\":\"it.selvitia.tt.noads\",\"purchaseState\":0,\"purchaseToken\":\"token-1\"}";

    @BeforeClass
    public static void server() throws InterruptedException { StubServer.await(); }

    @Before
    public void reset() throws ReflectiveOperationException { resetHooks(); }

    // Remove ads from the drawer: the dialog shows the price, OK launches the flow, an unverifiable purchase is refused.
    @Test
    public void purchaseDialogFlowAndUnverifiedPurchaseRefused() throws Exception
    {
        TeletextActivityMain main = startMain();
        // Opens the purchase dialog from the drawer by menu id; the one-second run gives the
        // fragment time to be committed before it is looked up by its tag.
        main.drawerItemListener.navigationView.getMenu().performIdentifierAction(2131362299, 0);
        run(1000);
        PurchaseDialogFragment fragment = (PurchaseDialogFragment) main.getSupportFragmentManager().findFragmentByTag("PURCHASE_DIALOG");
        AlertDialog dialog = fragment.dialog;
        assertTrue(dialog.isShowing());
        // The dialog's message must carry the product price as text.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("€1.99"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(500);
        // One press of OK gives exactly one billing launch, and launching alone does not switch
        // ads off.
        assertEquals(1, TestHooks.getLaunchCount());
        assertFalse(NoAdsManager.instance.hasNoAds());

        // The purchase arrives with a signature that the check does not accept, so hasNoAds must
        // stay false afterwards.
        TestHooks.deliverPurchase(PURCHASE, "c2lnbmF0dXJl");
        run(500);
        assertFalse("unverifiable purchase refused", NoAdsManager.instance.hasNoAds());
    }

    // At start the stored no-ads flag is checked again against what Play owns, with the signature check.
    @Test
    public void storedNoAdsRecheckedAtStart() throws Exception
    {
        // Here the stored flag is saved as true and a purchase is delivered before any start, so
        // hasNoAds is true going in; this is what the restart has to undo.
        NoAdsManager manager = NoAdsManager.instance;
        ((BooleanSetting) manager.preferences.noAdsSetting).setValue(true);
        manager.preferences.save(false);
        TestHooks.deliverPurchase(PURCHASE, "c2lnbmF0dXJl");
        assertTrue(manager.hasNoAds());

        // Starting the activity runs the recheck against Play with the signature test, which turns
        // the flag off and leaves status STARTED_ADS.
        launch();
        assertFalse(manager.hasNoAds());
        assertEquals(BillingNoAdsStatus.STARTED_ADS, manager.status);
    }

    // Debug consume (debug builds' drawer): the stored purchase is consumed at Play and the no-ads flag cleared.
    @Test
    public void debugConsumeBringsAdsBack() throws Exception
    {
        // DebugConfig.debug is a static flag; it is set before the activity starts so the debug
        // drawer entry exists, and the finally block sets it back so later tests do not run as a
        // debug build.
        DebugConfig.debug = true;
        try {
            TeletextActivityMain main = startMain();
            NoAdsManager manager = NoAdsManager.instance;
            TestHooks.deliverPurchase(PURCHASE, "c2lnbmF0dXJl");
            run(300);
            ((BooleanSetting) manager.preferences.noAdsSetting).setValue(true);
            ((StringSetting) manager.preferences.tokenSetting).setValue("token-1");

            // Calls the drawer listener directly with the consume menu item, rather than going
            // through performIdentifierAction as the purchase test does.
            main.drawerItemListener.onNavigationItemSelected(main.drawerItemListener.navigationView.getMenu().findItem(2131362024));
            run(500);
            assertFalse(manager.hasNoAds());
        } finally {
            DebugConfig.debug = false;
        }
    }
}
