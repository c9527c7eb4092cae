/*
 * Carries out PurchaseStore on a RoomDatabase. Rows are written through one compiled INSERT OR
 * REPLACE and read back by readRow. getSkuDetails returns LiveData that reruns its query on every
 * write to the AugmentedSkuDetails table through this database. insertOrUpdate opens a transaction
 * around the abstract class's read-then-insert, so both commit together.
 */
package app.common.core.billing.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.billing.db.AugmentedSkuDetails;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of PurchaseStore (upgradeDao of LocalBillingDb).
 */
public final class UpgradeDao_Impl extends PurchaseStore {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<AugmentedSkuDetails> __insertionAdapterOfAugmentedSkuDetails;

    public UpgradeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAugmentedSkuDetails = new EntityInsertionAdapter<AugmentedSkuDetails>(__db) {
            @Override
            protected String createQuery() {
                // A row for an existing sku is replaced whole, so PurchaseStore.insertOrUpdate
                // reads the old canPurchase before writing.
                return "INSERT OR REPLACE INTO `AugmentedSkuDetails` (`canPurchase`,`sku`,`type`,`price`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AugmentedSkuDetails entity) {
                // The boolean is stored as 1 or 0.
                statement.bindLong(1, entity.canPurchase ? 1 : 0);
                statement.bindString(2, entity.sku);
                bindNullable(statement, 3, entity.type);
                bindNullable(statement, 4, entity.price);
                bindNullable(statement, 5, entity.title);
                bindNullable(statement, 6, entity.description);
                bindNullable(statement, 7, entity.originalJson);
            }
        };
    }

    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Reads the row the cursor is on, so the caller must already have moved it onto a row. Column
     * indexes are looked up on every call, so getSkuDetails repeats the lookup for each row.
     */
    private static AugmentedSkuDetails readRow(Cursor cursor) {
        final int _cursorIndexOfCanPurchase = CursorUtil.getColumnIndexOrThrow(cursor, "canPurchase");
        final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(cursor, "sku");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(cursor, "price");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
        final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(cursor, "originalJson");
        // A nonzero canPurchase means true, and each nullable text column maps a stored NULL back
        // to null.
        return new AugmentedSkuDetails(cursor.getInt(_cursorIndexOfCanPurchase) != 0,
                cursor.getString(_cursorIndexOfSku),
                cursor.isNull(_cursorIndexOfType) ? null : cursor.getString(_cursorIndexOfType),
                cursor.isNull(_cursorIndexOfPrice) ? null : cursor.getString(_cursorIndexOfPrice),
                cursor.isNull(_cursorIndexOfTitle) ? null : cursor.getString(_cursorIndexOfTitle),
                cursor.isNull(_cursorIndexOfDescription) ? null : cursor.getString(_cursorIndexOfDescription),
                cursor.isNull(_cursorIndexOfOriginalJson) ? null : cursor.getString(_cursorIndexOfOriginalJson));
    }

    @Override
    public void insert(final AugmentedSkuDetails augmentedSkuDetails) {
        // Throws when called from within a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfAugmentedSkuDetails.insert(augmentedSkuDetails);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertOrUpdate(final SkuDetails skuDetails) {
        // The getById lookup and the insert run in this one transaction, so a failing insert rolls
        // back with no partial state.
        __db.beginTransaction();
        try {
            super.insertOrUpdate(skuDetails);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public AugmentedSkuDetails getById(final String sku) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AugmentedSkuDetails WHERE sku = ?", 1);
        if (sku == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sku);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The primary key gives at most one row. An unknown sku gives null, which
            // PurchaseStore.insertOrUpdate treats as a new sku that may be purchased.
            return _cursor.moveToFirst() ? readRow(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<AugmentedSkuDetails>> getSkuDetails() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AugmentedSkuDetails", 0);
        // The tracker reruns call after each write to the AugmentedSkuDetails table through the
        // same database, including canPurchase updates, and the LiveData publishes the fresh list.
        // The false argument means the query runs outside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"AugmentedSkuDetails"}, false, new Callable<List<AugmentedSkuDetails>>() {
            @Override
            public List<AugmentedSkuDetails> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // An empty table yields an empty list, not null.
                    final List<AugmentedSkuDetails> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(readRow(_cursor));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released only when this callable is garbage-collected, because the LiveData may
                // rerun the query until then.
                _statement.release();
            }
        });
    }
}
