// Stand-in for the Google Play Billing Library 3.x (not served here): the details of one product,
// parsed from its original JSON. The stand-in client never returns any. Field a (the JSON), field b
// (the parsed object) and a()/b()/c() are the names the app's inlined client code reads.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final String a;
    public final JSONObject b;

    /** A malformed JSON text is rejected with IllegalArgumentException. */
    public SkuDetails(String jsonSkuDetails) {
        this.a = jsonSkuDetails;
        try {
            this.b = new JSONObject(jsonSkuDetails);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid SkuDetails JSON: " + jsonSkuDetails, e);
        }
    }

    /** The sku. */
    public String a() {
        return b.optString("productId");
    }

    /** The product type. */
    public String b() {
        return b.optString("type");
    }

    /** The package name of the product, empty when the JSON has none. */
    public String c() {
        return b.optString("packageName");
    }

    public String getSku() {
        return a();
    }

    public String getType() {
        return b();
    }

    public String getPrice() {
        return b.optString("price");
    }

    public String getTitle() {
        return b.optString("title");
    }

    public String getDescription() {
        return b.optString("description");
    }

    public String getOriginalJson() {
        return a;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + a;
    }
}
