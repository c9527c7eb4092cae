// Stand-in for the Google Play Billing Library 3.x (not served here): the getBuyIntentExtraParams
// request the app's inlined launchBillingFlow submits. It answers BILLING_UNAVAILABLE.
package h.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

public final class d0 extends BuyIntentRequest {
    final int apiVersion;
    final SkuDetails skuDetails;
    final String skuType;
    final f_2 params;
    final Bundle extraParams;

    public d0(d client, int apiVersion, SkuDetails skuDetails, String skuType, f_2 params, Bundle extraParams) {
        super(client);
        this.apiVersion = apiVersion;
        this.skuDetails = skuDetails;
        this.skuType = skuType;
        this.params = params;
        this.extraParams = extraParams;
    }

    @Override
    String describe() {
        return skuDetails.a() + " (" + skuType + ", API " + apiVersion + ")";
    }
}
