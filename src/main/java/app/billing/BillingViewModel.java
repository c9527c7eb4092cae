/*
 * Connects the UI layer to billing data: the constructor obtains the shared BillingRepository,
 * builds and connects its Play Billing client, attaches the local database and reads two LiveData
 * streams from the repository's lazy holders. onCleared later tears that client down step by step.
 * Because the repository is process-wide, each new view model replaces its clients, and onCleared
 * acts on whichever client was stored last.
 */
package app.billing;

import android.app.Application;
import android.content.Context;
import androidx.lifecycle.LiveData;
import app.billing.db.AugmentedSkuDetails;
import app.billing.db.PurchaseList;
import app.debug.DebugLog;
import h.a.a.a.q;
import app.util.arrays.i_2;
import java.util.List;
import java.util.concurrent.ExecutorService;
import net.teltanex.seamless.iap.localdb.LocalBillingDb;

public final class BillingViewModel extends androidx.lifecycle.AndroidViewModel {
    public final LiveData<PurchaseList> inventory;
    /**
     * Filled from lazyDb with AugmentedSkuDetails, not purchase records.
     */
    public final LiveData<List<AugmentedSkuDetails>> purchases;
    public final BillingRepository repository;

    public BillingViewModel(Application application) {
        super(application);
        BillingRepository billingRepository;
        i_2.e(application, "application");
        BillingRepository.Companion companion = BillingRepository.Companion;
        i_2.e(application, "application");
        BillingRepository billingRepository2 = BillingRepository.instance;
        // Double-checked creation: the lock is taken only while no instance exists, and the second
        // check under it leaves two threads that both saw null with a single instance, e.g. A
        // creates and stores it, then B enters, finds it and uses it.
        if (billingRepository2 == null) {
            synchronized (companion) {
                BillingRepository billingRepository3 = BillingRepository.instance;
                if (billingRepository3 == null) {
                    BillingRepository billingRepository4 = new BillingRepository(application);
                    BillingRepository.instance = billingRepository4;
                    billingRepository = billingRepository4;
                } else {
                    billingRepository = billingRepository3;
                }
            }
            billingRepository2 = billingRepository;
        }
        this.repository = billingRepository2;
        BillingRepository billingRepository5 = billingRepository2;
        i_2.e("startDataSourceConnections", "message");
        // When logging is on, the file name and line number of stack frame 3 are formatted as
        // "(%s:%d)" and handed over with the message.
        if (DebugLog.enabled) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            i_2.d(stackTraceElement, "stackTraceElement");
            Object[] formatArgs = {stackTraceElement.getFileName(), Integer.valueOf(stackTraceElement.getLineNumber())};
            h.a.b.a.a.o(formatArgs, 2, "(%s:%d)", "java.lang.String.format(format, *args)", "startDataSourceConnections");
        }
        // A null context throws IllegalArgumentException before any client is built.
        Context applicationContext = billingRepository5.application.getApplicationContext();
        if (applicationContext != null) {
            h.a.a.a.d build = new h.a.a.a.d(null, applicationContext, billingRepository5);
            i_2.d(build, "BillingClient.newBuilder\u2026setListener(this).build()");
            billingRepository5.playStoreBillingClient = build;
            billingRepository5.connectToPlayBillingService();
            billingRepository5.localCacheBillingClient = LocalBillingDb.Companion.getInstance(billingRepository5.application);
            // Each lazy value is cast to LiveData without a check, so a holder of another type
            // fails here with ClassCastException.
            LiveData<PurchaseList> inventoryLiveData = (LiveData) billingRepository5.lazyScope.getValue();
            this.inventory = inventoryLiveData;
            this.purchases = (LiveData) billingRepository5.lazyDb.getValue();
            return;
        }
        throw new IllegalArgumentException("Please provide a valid Context.");
    }

    /**
     * If playStoreBillingClient is null, i_2.j gets the field name and then throw null raises
     * NullPointerException, so no teardown runs.
     */
    @Override // g.p.a
    public void onCleared() {
        i_2.e("onCleared", "message");
        if (DebugLog.enabled) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            i_2.d(stackTraceElement, "stackTraceElement");
            Object[] formatArgs = {stackTraceElement.getFileName(), Integer.valueOf(stackTraceElement.getLineNumber())};
            h.a.b.a.a.o(formatArgs, 2, "(%s:%d)", "java.lang.String.format(format, *args)", "onCleared");
        }
        BillingRepository billingRepository = this.repository;
        h.a.a.a.c billingClient = billingRepository.playStoreBillingClient;
        if (billingClient != null) {
            h.a.a.a.d client = (h.a.a.a.d) billingClient;
            // ends the Play Billing connection
            try {
                client.d.a();
                q connection = client.g;
                if (connection != null) {
                    // Both connection fields change while holding connection.e, so code locking
                    // that object never sees one updated without the other.
                    synchronized (connection.e) {
                        connection.g = null;
                        connection.f = true;
                    }
                }
                // Unbinding needs client.g and client.f both non-null; client.f is cleared below
                // even when unbinding is skipped.
                if (!(client.g == null || client.f == null)) {
                    h.c.b.a.e.e.a.a("BillingClient", "Unbinding from service.");
                    client.e.unbindService(client.g);
                    client.g = null;
                }
                client.f = null;
                // shutdownNow interrupts running tasks; nulling the field makes a later teardown
                // skip this step.
                ExecutorService executorService = client.r_2;
                if (executorService != null) {
                    executorService.shutdownNow();
                    client.r_2 = null;
                }
            } catch (Exception e) {
                // Capacity is the error text plus 48, the length of the fixed prefix, so the
                // builder never grows.
                String errorText = String.valueOf(e);
                h.c.b.a.e.e.a.b("BillingClient", new StringBuilder(errorText.length() + 48).append("There was an exception while ending connection: ").append(errorText).toString());
            } finally {
                // Runs whether the steps finished or threw, so client.a_4 ends as 3 either way.
                client.a_4 = 3;
            }
            i_2.e("endDataSourceConnections", "message");
            if (DebugLog.enabled) {
                StackTraceElement stackTraceElement2 = Thread.currentThread().getStackTrace()[3];
                i_2.d(stackTraceElement2, "stackTraceElement");
                Object[] formatArgs2 = {stackTraceElement2.getFileName(), Integer.valueOf(stackTraceElement2.getLineNumber())};
                h.a.b.a.a.o(formatArgs2, 2, "(%s:%d)", "java.lang.String.format(format, *args)", "endDataSourceConnections");
            }
            return;
        }
        i_2.j("playStoreBillingClient");
        throw null;
    }
}
