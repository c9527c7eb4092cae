// Stand-in for the Google Play Billing Library 3.x (not served here): h.c.b.a.e.e.a is the
// library's own name for its BillingHelper (logging and reading the service's answer bundles).
package h.c.b.a.e.e;

import android.os.Bundle;
import android.util.Log;

public final class a {
    private a() {
    }

    /** Verbose log. */
    public static void a(String tag, String msg) {
        if (Log.isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, msg);
        }
    }

    /** Warning log. */
    public static void b(String tag, String msg) {
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, msg);
        }
    }

    /** The response code of an answer bundle: OK when absent, ERROR when unreadable. */
    public static int d(Bundle bundle, String tag) {
        if (bundle == null) {
            b(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            a(tag, "getResponseCodeFromBundle() got null response code, assuming OK");
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        b(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    /** The debug message of an answer bundle, empty when absent. */
    public static String e(Bundle bundle, String tag) {
        if (bundle == null) {
            b(tag, "Unexpected null bundle received!");
            return "";
        }
        Object message = bundle.get("DEBUG_MESSAGE");
        if (message == null) {
            a(tag, "getDebugMessageFromBundle() got null response code, assuming OK");
            return "";
        }
        if (message instanceof String) {
            return (String) message;
        }
        b(tag, "Unexpected type for debug message: " + message.getClass().getName());
        return "";
    }
}
