// Stand-in for the Google Play Billing Library 3.x (not served here): the activity that runs a
// buy intent. The stand-in has no Play Store to buy from: it reports BILLING_UNAVAILABLE to the
// client's purchases-updated receiver and finishes.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The starting intent's extras are never read, whereas the library's activity launches the
        // buy intent they carry.
        super.onCreate(savedInstanceState);
        Intent result = new Intent(h.a.a.a.BillingBroadcastManager.ACTION_PURCHASES_UPDATED);
        result.setPackage(getApplicationContext().getPackageName());
        result.putExtra("RESPONSE_CODE", BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        result.putExtra("DEBUG_MESSAGE", "Billing stand-in: no store to buy from.");
        sendBroadcast(result);
        finish();
    }
}
