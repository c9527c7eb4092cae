// Stand-in for the Google Play Billing Library 3.x (not served here): d is the library's own name
// for BillingClientImpl, the client the app's inlined code builds, reads and ends. This stand-in
// binds no billing service, so it never becomes ready: setup answers BILLING_UNAVAILABLE, SKU
// details, purchases and acknowledgements answer SERVICE_DISCONNECTED with nothing in them.
package h.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class d extends BillingClient {
    private static final String TAG = "BillingClient";

    /** Client state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a_4;
    /** Library version sent with buy intents. */
    public final String b;
    public final BillingBroadcastManager d;
    public final Context e;
    /** The billing service; the stand-in never binds one. */
    public Object f;
    public q g;
    /** Capabilities of the billing service; the stand-in's service supports none. */
    public boolean h_4;
    public boolean i;
    public boolean k;
    public boolean l;
    public boolean n;
    public boolean o;
    public boolean p;
    /** Pending purchases enabled. */
    public boolean q;
    public ExecutorService r_2;

    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    public d(String versionOverride, Context context, PurchasesUpdatedListener listener) {
        this.b = versionOverride != null ? versionOverride : "3.0.3";
        this.e = context.getApplicationContext();
        this.d = new BillingBroadcastManager(this.e, listener);
        // Pending purchases are always on here; in the library the builder must call
        // enablePendingPurchases, or build throws.
        this.q = true;
    }

    /** Whether the client is connected to the billing service. */
    public boolean a() {
        return a_4 == 2 && f != null && g != null;
    }

    @Override
    public boolean isReady() {
        return a();
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        if (a()) {
            h.c.b.a.e.e.a.a(TAG, "Service connection is valid. No need to re-initialize.");
            listener.onBillingSetupFinished(r.k);
            return;
        }
        d.register();
        // There is no billing service to bind, so setup ends here as on a device without the store.
        a_4 = 0;
        h.c.b.a.e.e.a.b(TAG, "Billing service unavailable on device.");
        listener.onBillingSetupFinished(r.c);
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        h.c.b.a.e.e.a.b(TAG, "querySkuDetailsAsync(" + params.getSkuType() + ", " + params.getSkusList() + "): not connected.");
        listener.onSkuDetailsResponse(r.l, null);
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        h.c.b.a.e.e.a.b(TAG, "queryPurchases(" + skuType + "): not connected.");
        return new Purchase.PurchasesResult(r.l, null);
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        h.c.b.a.e.e.a.b(TAG, "acknowledgePurchase(" + params.getPurchaseToken() + "): not connected.");
        listener.onAcknowledgePurchaseResponse(r.l);
    }

    /**
     * Runs a request on the client's executor. A request still running after about the timeout
     * is cancelled and onTimeout runs on the main thread.
     */
    public Future d(Callable callable, long timeoutMs, Runnable onTimeout) {
        if (r_2 == null) {
            r_2 = Executors.newFixedThreadPool(4);
        }
        try {
            final Future future = r_2.submit(callable);
            uiThreadHandler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    h.c.b.a.e.e.a.b(TAG, "Async task is taking too long, cancel it!");
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, (long) (timeoutMs * 0.95d));
            return future;
        } catch (Exception e) {
            h.c.b.a.e.e.a.b(TAG, "Async task throws exception " + e);
            return null;
        }
    }
}
