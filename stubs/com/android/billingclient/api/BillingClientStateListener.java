// Stand-in for the Google Play Billing Library 3.x (not served here): the setup callback. The
// stand-in client answers setup with BILLING_UNAVAILABLE.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
