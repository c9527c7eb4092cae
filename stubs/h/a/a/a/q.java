// Stand-in for the Google Play Billing Library 3.x (not served here): q is the library's own name
// for its service connection, whose fields the app's inlined endConnection clears. The stand-in
// binds no billing service, so it never makes one.
package h.a.a.a;

import android.content.ServiceConnection;

import com.android.billingclient.api.BillingClientStateListener;

public abstract class q implements ServiceConnection {
    /** Guards f and g. */
    public final Object e = new Object();
    /** Set once the connection is ended. */
    public boolean f;
    public BillingClientStateListener g;
}
