// Stand-in for the Google Play Billing Library 3.x (not served here): the getBuyIntent request the
// app's inlined launchBillingFlow submits. It answers BILLING_UNAVAILABLE.
package h.a.a.a;

import com.android.billingclient.api.SkuDetails;

public final class j_2 extends BuyIntentRequest {
    final SkuDetails skuDetails;
    final String skuType;

    public j_2(d client, SkuDetails skuDetails, String skuType) {
        super(client);
        this.skuDetails = skuDetails;
        this.skuType = skuType;
    }

    @Override
    String describe() {
        return skuDetails.a() + " (" + skuType + ")";
    }
}
