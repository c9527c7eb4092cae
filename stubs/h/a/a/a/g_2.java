// Stand-in for the Google Play Billing Library 3.x (not served here): g_2 is the library's own name
// for BillingResult; the app's inlined client code builds it and sets a and b.
package h.a.a.a;

import com.android.billingclient.api.BillingResult;

public class g_2 extends BillingResult {
    public g_2() {
    }
}
