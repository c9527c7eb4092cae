/*
 * Exercises billing under Robolectric end to end: the connection lifecycle tied to the activity,
 * how acknowledgement answers change purchase_table and upgrade_table, and the DAO rules of
 * purchase_db. The tests drive the app's own listener and DAOs with faked purchases built by
 * BillingSteps. They then wait on SQL reads or view state through Screens.await, since the
 * database work is not finished when a call returns. Each test resets singletons first, through
 * Screens.launch or reset.
 */
package net.teltanex.seamless.billing;

import static net.teltanex.seamless.billing.BillingSteps.acknowledge;
import static net.teltanex.seamless.billing.BillingSteps.awaitColumn;
import static net.teltanex.seamless.billing.BillingSteps.billing;
import static net.teltanex.seamless.billing.BillingSteps.column;
import static net.teltanex.seamless.billing.BillingSteps.db;
import static net.teltanex.seamless.billing.BillingSteps.entitlement;
import static net.teltanex.seamless.billing.BillingSteps.onIo;
import static net.teltanex.seamless.billing.BillingSteps.purchase;
import static net.teltanex.seamless.billing.BillingSteps.shown;
import static net.teltanex.seamless.billing.BillingSteps.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.billing.BillingRepository;
import app.billing.BillingViewModel;
import app.billing.PurchaseUpgradeFragment;
import app.billing.db.PurchaseList;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import net.teltanex.seamless.R;
import net.teltanex.seamless.Screens;
import net.teltanex.seamless.editor.EditorFragment;
import net.teltanex.seamless.host.MediaImagesProvider;
import net.teltanex.seamless.iap.localdb.LocalBillingDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** The billing connection and the entitlement, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /** The start connects the shared repository and opens purchase_db; leaving ends the connection. */
    @Test
    public void startConnectsAndOpensPurchaseDbAndLeavingEndsTheConnection() throws Exception {
        // Screens.launch() without dropping the controller, so the activity can be destroyed.
        Screens.reset();
        Robolectric.setupContentProvider(MediaImagesProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
        Screens.idle();
        Activity activity = controller.get();

        BillingViewModel billing = billing(activity);
        // The view model must hold the process-wide repository, not an instance of its own.
        assertSame(BillingRepository.instance, billing.repository);
        h.a.a.a.d client = (h.a.a.a.d) billing.repository.playStoreBillingClient;
        assertFalse(client.isReady());
        // The purchases-updated receiver is registered on start and, as checked below, is gone
        // after destroy.
        assertTrue(purchasesUpdatedReceiverRegistered(app));
        // The database file appears only after the open has finished, so the test polls for it
        // instead of asserting at once.
        Screens.await(() -> app.getDatabasePath("purchase_db").exists());
        // BILLING_UNAVAILABLE: no SKU details, no purchase, no entitlement.
        assertEquals("", column("SELECT sku FROM AugmentedSkuDetails"));
        assertEquals("", column("SELECT id FROM purchase_table"));
        assertEquals("", entitlement());

        controller.pause().stop().destroy();
        assertEquals(3, client.a_4);
        assertFalse(purchasesUpdatedReceiverRegistered(app));
    }

    /** The entitlement hides Remove ads, closes the purchase dialog and keeps the editor's banner away. */
    @Test
    public void entitlementHidesRemoveAdsClosesTheDialogAndTheEditorShowsNoBanner() throws Exception {
        Activity activity = Screens.launch();
        // The remove-ads item starts visible because nothing is owned yet.
        MenuItem removeAds = toolbar(activity).getMenu().findItem(R.id.menu_item_remove_ads);
        assertTrue(removeAds.isVisible());
        toolbar(activity).getMenu().performIdentifierAction(R.id.menu_item_remove_ads, 0);
        Screens.idle();
        PurchaseUpgradeFragment dialog = purchaseDialog(activity);
        assertTrue(dialog.requireDialog().isShowing());

        // State 0 with an OK answer is the purchase that should grant the upgrade.
        acknowledge(activity, purchase("upgrade_1_99", 0), BillingResponseCode.OK);
        awaitColumn("SELECT entitled FROM upgrade_table", "1");
        // Both the menu item and the dialog react through observers, so the test polls rather than
        // idling once.
        Screens.await(() -> !removeAds.isVisible() && !dialog.isAdded());
        // Once entitled, the upgrade sku is marked as not purchasable.
        assertEquals("0", column("SELECT canPurchase FROM AugmentedSkuDetails WHERE sku = 'upgrade_1_99'"));

        activity.findViewById(R.id.fab).performClick();
        // The fab opens the editor; the wait covers both the navigation and the creation of the
        // editor's view.
        Screens.await(() -> shown(activity) instanceof EditorFragment && shown(activity).getView() != null);
        View banner = shown(activity).requireView().findViewById(R.id.adViewContainer);
        // Waiting for a non-null inventory and then idling once more lets the editor apply the
        // entitlement before the banner is read.
        Screens.await(() -> billing(activity).inventory.getValue() != null);
        Screens.idle();
        assertEquals(View.GONE, banner.getVisibility());
        // No child means no ad view was ever attached, not merely hidden.
        assertEquals(0, ((android.view.ViewGroup) banner).getChildCount());
    }

    /** OK and already-owned answers disburse the entitlement; other answers, pending purchases and other skus do not. */
    @Test
    public void acknowledgementAnswersThatDisburseTheEntitlementAndThoseThatDoNot() throws Exception {
        Activity activity = Screens.launch();
        Purchase bought = purchase("upgrade_1_99", 0);
        Purchase pending = purchase("upgrade_1_99", 4);
        Purchase other = purchase("other_sku", 0);
        onIo(() -> {
            // All three go into purchase_table, so the row count shows which acknowledgements
            // removed their purchase.
            db().skuDetailsDao().insert(bought, pending, other);
            return null;
        });

        acknowledge(activity, bought, BillingResponseCode.ERROR);
        Screens.idle();
        // An ERROR answer keeps every row, so the count stays 3.
        assertEquals("3", column("SELECT COUNT(*) FROM purchase_table"));

        acknowledge(activity, pending, BillingResponseCode.OK);
        acknowledge(activity, other, BillingResponseCode.OK);
        // OK answers remove both the pending and the other-sku purchase, leaving only bought, yet
        // neither grants the entitlement.
        awaitColumn("SELECT COUNT(*) FROM purchase_table", "1");
        assertEquals("", entitlement());

        // An already-owned answer counts like OK: bought is removed and the entitlement row
        // appears.
        acknowledge(activity, bought, BillingResponseCode.ITEM_ALREADY_OWNED);
        awaitColumn("SELECT COUNT(*) FROM purchase_table", "0");
        assertEquals("1", entitlement());
        assertEquals("0", column("SELECT canPurchase FROM AugmentedSkuDetails WHERE sku = 'upgrade_1_99'"));
    }

    /** The DAO queries of purchase_db: one entitlement row, SKU rows keep canPurchase on update, purchases round-trip. */
    @Test
    public void purchaseDbKeepsOneEntitlementTheSkuFlagAndThePurchases() throws Exception {
        // Only the database is needed here, so no activity is launched.
        Screens.reset();
        LocalBillingDb db = LocalBillingDb.Companion.getInstance(RuntimeEnvironment.getApplication());
        Purchase first = purchase("upgrade_1_99", 0);
        Purchase second = purchase("other_sku", 0);
        onIo(() -> {
            db.upgradeDao().insertOrUpdate(skuDetails("$1.99"));
            db.skuDetailsDao().insertOrUpdate("upgrade_1_99", false);
            // The second insertOrUpdate changes the price but, as the asserts below show, keeps
            // canPurchase false.
            db.upgradeDao().insertOrUpdate(skuDetails("$2.49"));
            // A sku seen first through the flag gets a row with a null price.
            db.skuDetailsDao().insertOrUpdate("new_sku", true);
            db.purchaseDao().insert(new PurchaseList(false));
            // entitlement() reads "1", not "0,1", so the second insert replaced the first row.
            db.purchaseDao().insert(new PurchaseList(true));
            db.skuDetailsDao().insert(first, second);
            return null;
        });
        assertEquals("0", column("SELECT canPurchase FROM AugmentedSkuDetails WHERE sku = 'upgrade_1_99'"));
        assertEquals("$2.49", column("SELECT price FROM AugmentedSkuDetails WHERE sku = 'upgrade_1_99'"));
        assertEquals("1", column("SELECT canPurchase FROM AugmentedSkuDetails WHERE sku = 'new_sku' AND price IS NULL"));
        assertEquals("1", entitlement());
        PurchaseList[] seen = new PurchaseList[1];
        db.purchaseDao().getPurchaseList().observeForever(value -> seen[0] = value);
        // Room LiveData runs its query on a background thread, so the test waits for the value.
        Screens.await(() -> seen[0] != null);
        assertTrue(seen[0].entitled);

        // getPurchases returns first ahead of second here; after first is deleted, second heads
        // the list.
        assertEquals(first, onIo(() -> db.skuDetailsDao().getPurchases().get(0).data));
        onIo(() -> {
            db.purchaseDao().delete(first);
            return null;
        });
        assertEquals(second, onIo(() -> db.skuDetailsDao().getPurchases().get(0).data));
        assertEquals("1", column("SELECT COUNT(*) FROM purchase_table"));
        // This instance was opened directly, so the test closes it itself.
        db.close();
    }

    private static SkuDetails skuDetails(String price) {
        // The product id is always upgrade_1_99; only the price changes.
        return new SkuDetails("{\"productId\":\"upgrade_1_99\",\"type\":\"inapp\",\"price\":\"" + price
                + "\",\"title\":\"Remove ads\",\"description\":\"No more ads\"}");
    }

    static PurchaseUpgradeFragment purchaseDialog(Activity activity) {
        // Only the activity's own fragment manager is searched, not child managers.
        for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PurchaseUpgradeFragment) return (PurchaseUpgradeFragment) fragment;
        }
        throw new AssertionError("no purchase dialog");
    }

    private static boolean purchasesUpdatedReceiverRegistered(Application app) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Matching on the action finds the receiver no matter which object registered it.
            if (wrapper.getIntentFilter().hasAction(h.a.a.a.BillingBroadcastManager.ACTION_PURCHASES_UPDATED)) {
                return true;
            }
        }
        return false;
    }
}
