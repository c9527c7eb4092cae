/*
 * Room DAO that declares the entitlement write, the entitlement read and the purchase delete;
 * PurchaseDao_Impl carries out each call.
 */
package app.common.core.billing.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.billing.db.PurchaseList;

import com.android.billingclient.api.Purchase;

/**
 * The entitlement row of upgrade_table, and the removal of a disbursed purchase from purchase_table.
 */
@Dao
public interface PurchaseDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PurchaseList entitlement);

    @Query("SELECT * FROM upgrade_table LIMIT 1")
    LiveData<PurchaseList> getPurchaseList();

    /**
     * The purchase is compared as stored text, originalJson and signature joined by '|'. Only a
     * row with exactly the same JSON and signature is removed.
     */
    @Query("DELETE FROM purchase_table WHERE data = :purchase")
    void delete(Purchase purchase);
}
