// Stand-in for the Google Play Billing Library 3.x (not served here): the BillingClient the app
// calls. It never becomes ready: setup answers BILLING_UNAVAILABLE, and it has no SKU details and
// no purchases. The client itself is h.a.a.a.d.
package com.android.billingclient.api;

import java.util.List;

public abstract class BillingClient extends h.a.a.a.c {

    /** Response codes of the billing calls. */
    public @interface BillingResponseCode {
        /**
         * Only these codes exist here. The library also defines USER_CANCELED (1),
         * SERVICE_UNAVAILABLE (2), ITEM_UNAVAILABLE (4), DEVELOPER_ERROR (5) and ITEM_NOT_OWNED
         * (8).
         */
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }

    /** Product types. */
    public @interface SkuType {
        String INAPP = "inapp";
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);
}
