// Stand-in for the Google Play Billing Library 3.x (not served here): the client's purchases-updated
// broadcast manager (field d of h.a.a.a.d). Its receiver b passes results to the app's
// PurchasesUpdatedListener through b.a_4; a() unregisters the receiver.
package h.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public final class BillingBroadcastManager {
    public static final String ACTION_PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

    private final Context context;
    public final Receiver b;

    BillingBroadcastManager(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.b = new Receiver(new Relay(listener));
    }

    void register() {
        if (!b.registered) {
            context.registerReceiver(b, new IntentFilter(ACTION_PURCHASES_UPDATED));
            b.registered = true;
        }
    }

    /** Destroys the manager: the receiver is unregistered. */
    public void a() {
        if (b.registered) {
            context.unregisterReceiver(b);
            b.registered = false;
        }
    }

    public static final class Receiver extends BroadcastReceiver {
        public final Relay a_4;
        boolean registered;

        Receiver(Relay relay) {
            this.a_4 = relay;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            g_2 result = r.result(h.c.b.a.e.e.a.d(intent.getExtras(), "BillingBroadcastManager"),
                    h.c.b.a.e.e.a.e(intent.getExtras(), "BillingBroadcastManager"));
            // The stand-in has no store, so a broadcast never carries purchases.
            a_4.a(result, null);
        }
    }

    /** Passes a result on to the app's PurchasesUpdatedListener. */
    public static final class Relay {
        private final PurchasesUpdatedListener listener;

        Relay(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        public void a(BillingResult billingResult, List<Purchase> purchases) {
            listener.onPurchasesUpdated(billingResult, purchases);
        }
    }
}
