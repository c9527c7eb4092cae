// Stand-in for the Google Play Billing Library 3.x (not served here): receives the answer of a SKU
// details query. The stand-in client answers with no details.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
