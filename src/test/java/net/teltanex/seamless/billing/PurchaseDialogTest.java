/*
 * Opens the purchase dialog from the chooser's Remove ads item and checks its price text and its
 * purchase click area as the SKU data changes. The first test feeds a store answer through
 * SkuDetailsListener into the billing repository. The second writes a bare SKU row into the
 * database on the IO side through onIo. A click is judged by counting the
 * "connectToPlayBillingService" log lines that ShadowLog captured, so a purchase that reaches the
 * billing flow shows up as one more connection.
 */
package net.teltanex.seamless.billing;

import static net.teltanex.seamless.billing.BillingSteps.billing;
import static net.teltanex.seamless.billing.BillingSteps.db;
import static net.teltanex.seamless.billing.BillingSteps.entitlement;
import static net.teltanex.seamless.billing.BillingSteps.onIo;
import static net.teltanex.seamless.billing.BillingSteps.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.billing.PurchaseUpgradeFragment;
import app.billing.SkuDetailsListener;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import net.teltanex.seamless.R;
import net.teltanex.seamless.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** The purchase dialog, its price and its buy area on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseDialogTest {

    @Test
    public void removeAdsShowsThePriceAndBuyingOnTheStandInLeavesTheUserUnpaid() throws Exception {
        Activity activity = Screens.launch();
        PurchaseUpgradeFragment dialog = openDialog(activity);
        TextView price = dialog.requireView().findViewById(R.id.textPrice);
        View buy = dialog.requireView().findViewById(R.id.clickAreaPurchase);
        // No SKU row yet: nothing to show or buy.
        Screens.await(() -> billing(activity).purchases.getValue() != null);
        assertEquals("", price.getText().toString());
        assertFalse(buy.hasOnClickListeners());

        // The store's answer to the SKU query, handed over by the test.
        SkuDetails details = new SkuDetails("{\"productId\":\"upgrade_1_99\",\"type\":\"inapp\",\"price\":\"$1.99\","
                + "\"title\":\"Remove ads\",\"description\":\"No more ads\"}");
        new SkuDetailsListener(billing(activity).repository).onSkuDetailsResponse(
                BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), Collections.singletonList(details));
        // The displayed price is the "price" field of the handed-over details, "$1.99".
        Screens.await(() -> "$1.99".equals(price.getText().toString()));

        // The count is taken just before the click because launching may already have logged
        // connections. Only the difference is checked.
        int reconnects = reconnects();
        buy.performClick();
        Screens.idle();
        // The stand-in is not connected: the flow reports SERVICE_DISCONNECTED to onPurchasesUpdated, which reconnects.
        assertEquals(reconnects + 1, reconnects());
        // An empty entitlement means the failed flow granted nothing, and the dialog stays open.
        assertEquals("", entitlement());
        assertTrue(dialog.requireDialog().isShowing());
    }

    @Test
    public void aRowWithoutPriceShowsTheFixedPriceAndWithoutDetailsBuysNothing() throws Exception {
        Activity activity = Screens.launch();
        PurchaseUpgradeFragment dialog = openDialog(activity);
        TextView price = dialog.requireView().findViewById(R.id.textPrice);
        // The row the entitlement writes when the store's details have not arrived: no price, no JSON.
        onIo(() -> {
            db().skuDetailsDao().insertOrUpdate("upgrade_1_99", true);
            return null;
        });
        // With no store price in the row, the dialog shows the fixed text "USD $1.99".
        Screens.await(() -> "USD $1.99".equals(price.getText().toString()));

        int reconnects = reconnects();
        dialog.requireView().findViewById(R.id.clickAreaPurchase).performClick();
        Screens.idle();
        // The count is unchanged, so without details the click never started a billing connection.
        assertEquals(reconnects, reconnects());
        assertTrue(dialog.requireDialog().isShowing());
    }

    private static PurchaseUpgradeFragment openDialog(Activity activity) {
        toolbar(activity).getMenu().performIdentifierAction(R.id.menu_item_remove_ads, 0);
        Screens.idle();
        return BillingTest.purchaseDialog(activity);
    }

    /** How often the repository has started a connection to the store. */
    private static int reconnects() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("connectToPlayBillingService".equals(item.msg)) count++;
        }
        return count;
    }
}
