/*
 * Room entity that holds the entitlement flag.
 */
package app.billing.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The remove-ads entitlement: the single row of upgrade_table (id 1). entitled is true once the
 * upgrade is bought.
 */
@Entity(tableName = "upgrade_table")
public final class PurchaseList {
    /**
     * The constructor always sets this to 1, so an insert with REPLACE overwrites the one row
     * instead of adding another. Room sets it from the row when reading.
     */
    @PrimaryKey
    public int id = 1;
    public final boolean entitled;

    public PurchaseList(boolean entitled) {
        this.entitled = entitled;
    }

    @Override
    public String toString() {
        return "PurchaseList(entitled=" + entitled + ")";
    }
}
