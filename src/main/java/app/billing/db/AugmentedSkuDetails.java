/*
 * Room row for one SKU, keyed by sku. PurchaseStore.insertOrUpdate writes the row with the store's
 * fields. PurchaseDao2.insertOrUpdate may write it with only sku and canPurchase, and the other
 * fields then stay null until the store's details are stored.
 */
package app.billing.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A product as the store describes it, plus whether it may still be bought. originalJson is the
 * store's JSON, from which the purchase flow rebuilds the SkuDetails.
 */
@Entity
public final class AugmentedSkuDetails {
    /**
     * This flag is kept when the store's details are rewritten, and it is changed only through
     * PurchaseDao2.
     */
    public final boolean canPurchase;
    @PrimaryKey
    @NonNull
    public final String sku;
    public final String type;
    public final String price;
    public final String title;
    public final String description;
    public final String originalJson;

    public AugmentedSkuDetails(boolean canPurchase, @NonNull String sku, String type, String price, String title, String description, String originalJson) {
        this.canPurchase = canPurchase;
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.title = title;
        this.description = description;
        this.originalJson = originalJson;
    }

    @Override
    public String toString() {
        // originalJson is left out of this text.
        return "AugmentedSkuDetails(canPurchase=" + canPurchase + ", sku=" + sku + ", type=" + type + ", price=" + price
                + ", title=" + title + ", description=" + description + ")";
    }
}
