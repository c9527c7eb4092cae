// Stand-in for the Google Play Billing Library 3.x (not served here): receives the answer of a
// purchase acknowledgement.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
