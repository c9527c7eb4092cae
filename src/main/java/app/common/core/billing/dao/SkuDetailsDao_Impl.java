/*
 * Carries out PurchaseDao2 on a RoomDatabase. Purchases and SKU details are written through
 * insertion adapters compiled once per instance, and canPurchase through one shared UPDATE
 * statement. Reads use short-lived queries whose cursors are closed in finally. Each single write
 * runs in its own transaction. insert(Purchase...) and insertOrUpdate open an outer transaction
 * around the abstract class's logic, so the inner writes nest inside it and either all commit
 * together or none do.
 */
package app.common.core.billing.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.billing.db.AugmentedSkuDetails;
import app.billing.db.CachedPurchase;
import app.billing.db.PurchaseTypeConverter;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of PurchaseDao2 (skuDetailsDao of LocalBillingDb).
 */
public final class SkuDetailsDao_Impl extends PurchaseDao2 {
    private final RoomDatabase __db;
    /**
     * Compiles the purchase_table insert once for all CachedPurchase writes.
     */
    private final EntityInsertionAdapter<CachedPurchase> __insertionAdapterOfCachedPurchase;
    private final EntityInsertionAdapter<AugmentedSkuDetails> __insertionAdapterOfAugmentedSkuDetails;
    private final SharedSQLiteStatement __preparedStmtOfUpdate;

    public SkuDetailsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCachedPurchase = new EntityInsertionAdapter<CachedPurchase>(__db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next id. For
                // example, a new CachedPurchase has id 0 and becomes a new row, while a purchase
                // read back with id 7 replaces row 7.
                return "INSERT OR REPLACE INTO `purchase_table` (`id`,`data`) VALUES (nullif(?, 0),?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, CachedPurchase entity) {
                statement.bindLong(1, entity.id);
                // The stored text is originalJson|signature, which toPurchase splits at the last
                // '|'.
                final String _tmp = PurchaseTypeConverter.fromPurchase(entity.data);
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
            }
        };
        this.__insertionAdapterOfAugmentedSkuDetails = new EntityInsertionAdapter<AugmentedSkuDetails>(__db) {
            @Override
            protected String createQuery() {
                // REPLACE works on the sku key: a second insert for the same sku overwrites the
                // whole row, canPurchase included. Callers that want to keep the flag read it
                // first.
                return "INSERT OR REPLACE INTO `AugmentedSkuDetails` (`canPurchase`,`sku`,`type`,`price`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AugmentedSkuDetails entity) {
                statement.bindLong(1, entity.canPurchase ? 1 : 0);
                // sku is the non-null primary key, so it is bound without a null check.
                statement.bindString(2, entity.sku);
                bindNullable(statement, 3, entity.type);
                bindNullable(statement, 4, entity.price);
                bindNullable(statement, 5, entity.title);
                bindNullable(statement, 6, entity.description);
                bindNullable(statement, 7, entity.originalJson);
            }
        };
        this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE AugmentedSkuDetails SET canPurchase = ? WHERE sku = ?";
            }
        };
    }

    /**
     * Binds NULL for a missing value, because bindString rejects null.
     */
    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void insert(final CachedPurchase purchase) {
        // Throws when called from within a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter runs the compiled INSERT OR REPLACE for this one entity.
            __insertionAdapterOfCachedPurchase.insert(purchase);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final AugmentedSkuDetails augmentedSkuDetails) {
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
    public void insert(final Purchase... purchases) {
        // If any inner insert throws, endTransaction runs without success and every row from this
        // call is rolled back.
        __db.beginTransaction();
        try {
            super.insert(purchases);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertOrUpdate(final String sku, final boolean canPurchase) {
        // The lookup in getById and the update or insert that follows share this transaction, so
        // they commit or roll back together.
        __db.beginTransaction();
        try {
            super.insertOrUpdate(sku, canPurchase);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final String sku, final boolean canPurchase) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired here and released in the finally below for reuse.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
        _stmt.bindLong(1, canPurchase ? 1 : 0);
        // An unknown sku matches no row and changes nothing; insertOrUpdate adds the row in that
        // case.
        bindNullable(_stmt, 2, sku);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfUpdate.release(_stmt);
        }
    }

    @Override
    public List<CachedPurchase> getPurchases() {
        // Reads every row; an empty table gives an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM purchase_table", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            // getCount sizes the list up front to the number of rows.
            final List<CachedPurchase> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // toPurchase throws IllegalStateException when the stored JSON does not parse,
                // which aborts the whole read.
                final Purchase _tmpData = PurchaseTypeConverter.toPurchase(_cursor.getString(_cursorIndexOfData));
                final CachedPurchase _item = new CachedPurchase(_tmpData);
                // The id is set after construction because CachedPurchase takes only the Purchase.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The query runs once and returns a plain list, so it is released here as soon as the
            // cursor is closed.
            _statement.release();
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
            final int _cursorIndexOfCanPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "canPurchase");
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
            final AugmentedSkuDetails _result;
            // sku = ? on the primary key gives at most one row. No row gives null, which
            // insertOrUpdate treats as an unknown sku.
            if (_cursor.moveToFirst()) {
                // canPurchase comes back as an integer, where nonzero means true. Nullable text
                // columns are checked with isNull, so a stored NULL stays null.
                _result = new AugmentedSkuDetails(_cursor.getInt(_cursorIndexOfCanPurchase) != 0,
                        _cursor.getString(_cursorIndexOfSku),
                        _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType),
                        _cursor.isNull(_cursorIndexOfPrice) ? null : _cursor.getString(_cursorIndexOfPrice),
                        _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle),
                        _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription),
                        _cursor.isNull(_cursorIndexOfOriginalJson) ? null : _cursor.getString(_cursorIndexOfOriginalJson));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
