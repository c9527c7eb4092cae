/*
 * Room DAO over purchase_table and over the canPurchase flag of AugmentedSkuDetails.
 * SkuDetailsDao_Impl carries out the abstract queries. It also wraps the two concrete methods in a
 * database transaction, so their several reads and writes commit or roll back together.
 */
package app.common.core.billing.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import app.billing.db.AugmentedSkuDetails;
import app.billing.db.CachedPurchase;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * The verified purchases of purchase_table, and the canPurchase flag of the cached SKU details.
 */
@Dao
public abstract class PurchaseDao2 {
    @Query("SELECT * FROM purchase_table")
    public abstract List<CachedPurchase> getPurchases();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(CachedPurchase purchase);

    /** Caches each purchase as a new row. */
    @Transaction
    public void insert(Purchase... purchases) {
        for (Purchase purchase : purchases) {
            insert(new CachedPurchase(purchase));
        }
    }

    @Query("SELECT * FROM AugmentedSkuDetails WHERE sku = :sku")
    public abstract AugmentedSkuDetails getById(String sku);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(AugmentedSkuDetails augmentedSkuDetails);

    @Query("UPDATE AugmentedSkuDetails SET canPurchase = :canPurchase WHERE sku = :sku")
    public abstract void update(String sku, boolean canPurchase);

    /**
     * Sets canPurchase of a known SKU, or adds the SKU with only that flag when the store's details
     * have not arrived yet.
     */
    @Transaction
    public void insertOrUpdate(String sku, boolean canPurchase) {
        // This reads first and then writes. update changes no rows for an unknown sku, which is
        // why the missing case inserts a row instead.
        AugmentedSkuDetails result = getById(sku);
        if (result != null) {
            update(sku, canPurchase);
        } else {
            insert(new AugmentedSkuDetails(canPurchase, sku, null, null, null, null, null));
        }
    }
}
