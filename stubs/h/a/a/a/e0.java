// Stand-in for the Google Play Billing Library 3.x (not served here): the getBuyIntentToReplaceSkus
// request the app's inlined launchBillingFlow submits. It answers BILLING_UNAVAILABLE.
package h.a.a.a;

import com.android.billingclient.api.SkuDetails;

public final class e0 extends BuyIntentRequest {
    final f_2 params;
    final SkuDetails skuDetails;

    public e0(d client, f_2 params, SkuDetails skuDetails) {
        super(client);
        this.params = params;
        this.skuDetails = skuDetails;
    }

    @Override
    String describe() {
        return skuDetails.a() + " replacing " + params.c;
    }
}
