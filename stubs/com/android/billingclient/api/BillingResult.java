// Stand-in for the Google Play Billing Library 3.x (not served here): the result of a billing
// call. Its fields a (response code) and b (debug message) are the names the app's inlined
// client code writes (through h.a.a.a.g_2, the library's own name for this class).
package com.android.billingclient.api;

public class BillingResult {
    public int a;
    public String b;

    protected BillingResult() {
    }

    public int getResponseCode() {
        return a;
    }

    public String getDebugMessage() {
        return b;
    }

    /** Builds a result, e.g. for a test's own call into a listener. */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int responseCode;
        private String debugMessage = "";

        private Builder() {
        }

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public Builder setDebugMessage(String debugMessage) {
            this.debugMessage = debugMessage;
            return this;
        }

        public BillingResult build() {
            h.a.a.a.g_2 result = new h.a.a.a.g_2();
            result.a = responseCode;
            result.b = debugMessage;
            return result;
        }
    }
}
