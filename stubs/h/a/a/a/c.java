// Stand-in for the Google Play Billing Library 3.x (not served here): c is the library's own name
// for the abstract BillingClient, the type the app's inlined client code declares.
package h.a.a.a;

public abstract class c {
}
