/*
 * Room DAO over the AugmentedSkuDetails table, carried out by UpgradeDao_Impl, which runs
 * insertOrUpdate in one transaction. getSkuDetails gives LiveData of all rows. insertOrUpdate
 * merges the store's details with the flag already kept.
 */
package app.common.core.billing.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import app.billing.db.AugmentedSkuDetails;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * The SKU details the store reported, cached in AugmentedSkuDetails.
 */
@Dao
public abstract class PurchaseStore {
    @Query("SELECT * FROM AugmentedSkuDetails")
    public abstract LiveData<List<AugmentedSkuDetails>> getSkuDetails();

    @Query("SELECT * FROM AugmentedSkuDetails WHERE sku = :sku")
    public abstract AugmentedSkuDetails getById(String sku);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(AugmentedSkuDetails augmentedSkuDetails);

    /**
     * Stores the store's details of a SKU. A known SKU keeps its canPurchase flag; a new one may be
     * purchased.
     */
    @Transaction
    public void insertOrUpdate(SkuDetails skuDetails) {
        AugmentedSkuDetails result = getById(skuDetails.getSku());
        // For example, a stored row with canPurchase false stays false after new details arrive.
        // With no stored row, the flag becomes true.
        boolean canPurchase = result == null || result.canPurchase;
        // Every column is written, so details that PurchaseDao2.insertOrUpdate left null are now
        // filled in.
        insert(new AugmentedSkuDetails(canPurchase, skuDetails.getSku(), skuDetails.getType(), skuDetails.getPrice(),
                skuDetails.getTitle(), skuDetails.getDescription(), skuDetails.getOriginalJson()));
    }
}
