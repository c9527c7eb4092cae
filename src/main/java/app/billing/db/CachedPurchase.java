/*
 * One Room row per stored purchase, with the Purchase turned into text by PurchaseTypeConverter.
 */
package app.billing.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.android.billingclient.api.Purchase;

/**
 * A verified purchase kept in purchase_table; data is stored as text through PurchaseTypeConverter.
 */
@Entity(tableName = "purchase_table")
@TypeConverters(PurchaseTypeConverter.class)
public final class CachedPurchase {
    /**
     * The id stays 0 until the row is stored. SkuDetailsDao_Impl binds 0 as NULL so SQLite assigns
     * the next id, and getPurchases sets the id from the row, so it cannot be final.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    @NonNull
    public final Purchase data;

    public CachedPurchase(@NonNull Purchase data) {
        this.data = data;
    }
}
