// Stand-in for the Google Play Billing Library 3.x (not served here): the base of the buy-intent
// requests d0, e0 and j_2. With no billing service to ask, each answers BILLING_UNAVAILABLE.
package h.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import java.util.concurrent.Callable;

abstract class BuyIntentRequest implements Callable<Bundle> {
    final d client;

    BuyIntentRequest(d client) {
        this.client = client;
    }

    @Override
    public Bundle call() {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", BillingResponseCode.BILLING_UNAVAILABLE);
        response.putString("DEBUG_MESSAGE", "Billing stand-in: no billing service for " + describe() + ".");
        return response;
    }

    abstract String describe();
}
