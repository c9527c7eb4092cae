// Stand-in for the Google Play Billing Library 3.x (not served here): f_2 is the library's own name
// for BillingFlowParams, whose fields the app's inlined client code fills.
package h.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class f_2 {
    /** Whether the SKU carries a package name. */
    public boolean a;
    /** Obfuscated account id. */
    public String b;
    /** Old SKU to replace. */
    public String c;
    /** Purchase token of the old SKU. */
    public String d;
    /** Obfuscated profile id. */
    public String e;
    /** Proration mode. */
    public int f;
    public ArrayList<SkuDetails> g;
    /** VR purchase flow. */
    public boolean h;
}
