/*
 * Room converters that turn a Purchase into a single text column and back.
 */
package app.billing.db;

import androidx.room.TypeConverter;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

/**
 * Stores a Purchase as its original JSON and its signature, joined by '|'. The signature is Base64,
 * so the last '|' separates the two.
 */
public final class PurchaseTypeConverter {
    private PurchaseTypeConverter() {
    }

    @TypeConverter
    public static String fromPurchase(Purchase purchase) {
        return purchase.getOriginalJson() + '|' + purchase.getSignature();
    }

    @TypeConverter
    public static Purchase toPurchase(String data) {
        // For example, "{\"k\":\"a|b\"}|SIG" splits at the last '|' into the JSON, with its own
        // '|' intact, and "SIG". Text with no '|' gives -1, and substring then throws
        // IndexOutOfBoundsException rather than the IllegalStateException below.
        int separator = data.lastIndexOf('|');
        try {
            return new Purchase(data.substring(0, separator), data.substring(separator + 1));
        } catch (JSONException e) {
            throw new IllegalStateException("Stored purchase is not valid JSON", e);
        }
    }
}
