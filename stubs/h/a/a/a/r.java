// Stand-in for the Google Play Billing Library 3.x (not served here): the library's fixed billing
// results, under the names the app's inlined client code reads.
package h.a.a.a;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

public final class r {
    public static final g_2 k = result(BillingResponseCode.OK, "");
    public static final g_2 l = result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    public static final g_2 m = result(BillingResponseCode.SERVICE_TIMEOUT, "Timeout communicating with service.");
    public static final g_2 n = result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support subscriptions.");
    public static final g_2 o = result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support subscriptions update.");
    public static final g_2 g = result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support extra params.");
    public static final g_2 h = result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support offer_id_token.");
    public static final g_2 p = result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support multi-item purchases.");
    public static final g_2 c = result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.");

    private r() {
    }

    static g_2 result(int responseCode, String debugMessage) {
        g_2 result = new g_2();
        result.a = responseCode;
        result.b = debugMessage;
        return result;
    }
}
