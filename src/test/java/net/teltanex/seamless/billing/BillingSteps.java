/*
 * Collects the static helpers that the billing tests share, so each test reads like its steps.
 * They reach the activity's billing view model and the shown fragment, fake store purchases and
 * acknowledgement answers, and read purchase_db with raw SQL on a worker thread, polling through
 * Screens.await until the rows match.
 */
package net.teltanex.seamless.billing;

import android.app.Activity;
import android.database.Cursor;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import app.billing.BillingViewModel;
import app.billing.PurchaseAcknowledgeListener;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import net.teltanex.seamless.R;
import net.teltanex.seamless.Screens;
import net.teltanex.seamless.iap.localdb.LocalBillingDb;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Steps the billing tests share: the shown screen, the purchase_db reads, the test's own purchase. */
final class BillingSteps {
    private BillingSteps() {
    }

    /** The activity's BillingViewModel, the one its screens share. */
    static BillingViewModel billing(Activity activity) {
        // With the activity as owner this returns the instance the activity's own viewModels
        // delegate created, since both use its ViewModelStore.
        return new ViewModelProvider((AppCompatActivity) activity).get(BillingViewModel.class);
    }

    /** The screen the navigation host shows. */
    static Fragment shown(Activity activity) {
        NavHostFragment host = (NavHostFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.mainNavHost);
        // The navigation host sets its current destination as the primary navigation fragment, so
        // this is the fragment on screen.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static Toolbar toolbar(Activity activity) {
        return shown(activity).requireView().findViewById(R.id.toolbar);
    }

    /** A purchase of the sku as the store would hand it; state 0 is purchased, 4 pending. */
    static Purchase purchase(String sku, int state) throws Exception {
        // The token joins sku and state, for example token-upgrade_1_990, so each purchase
        // differs.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + state
                + "\",\"purchaseState\":" + state + "}", "c2lnbmF0dXJl");
    }

    /** The store's answer to the acknowledgement of the purchase: the test's own call. */
    static void acknowledge(Activity activity, Purchase purchase, int responseCode) {
        // The listener is called directly with a built result; no billing client or network takes
        // part.
        new PurchaseAcknowledgeListener(purchase, billing(activity).repository)
                .onAcknowledgePurchaseResponse(BillingResult.newBuilder().setResponseCode(responseCode).build());
    }

    /** Runs a purchase_db call off the main thread, as Room wants it. */
    static <T> T onIo(Callable<T> call) throws Exception {
        ExecutorService io = Executors.newSingleThreadExecutor();
        try {
            // get blocks until the call ends and wraps a thrown exception in ExecutionException;
            // the new executor made for each call is shut down either way.
            return io.submit(call).get();
        } finally {
            io.shutdown();
        }
    }

    static LocalBillingDb db() {
        return LocalBillingDb.instance;
    }

    /** The entitled column of upgrade_table's rows, joined ("" for no row). */
    static String entitlement() throws Exception {
        return column("SELECT entitled FROM upgrade_table");
    }

    /** The first column of the query's rows, joined with ",". */
    static String column(String sql) throws Exception {
        return onIo(() -> {
            StringBuilder values = new StringBuilder();
            try (Cursor cursor = db().query(sql, null)) {
                while (cursor.moveToNext()) {
                    // Rows "1" and "0" give "1,0", and no rows give the empty string.
                    if (values.length() > 0) values.append(',');
                    values.append(cursor.getString(0));
                }
            }
            return values.toString();
        });
    }

    /** Waits until the query's first column reads the given values. */
    static void awaitColumn(String sql, String values) throws Exception {
        Screens.await(() -> {
            try {
                // BooleanSupplier cannot throw checked exceptions, so a failed query becomes an
                // AssertionError and ends the wait.
                return values.equals(column(sql));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
