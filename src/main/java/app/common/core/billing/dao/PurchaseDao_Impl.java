/*
 * Carries out PurchaseDao on a RoomDatabase. A PurchaseList goes through an insertion adapter as
 * an INSERT OR REPLACE. The delete reuses one shared compiled statement. getPurchaseList returns
 * LiveData that reruns its query whenever upgrade_table changes. Each write first checks that it
 * is not inside a suspending transaction, then runs in its own transaction. That transaction is
 * ended in finally, so a thrown exception rolls the write back.
 */
package app.common.core.billing.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.billing.db.PurchaseList;
import app.billing.db.PurchaseTypeConverter;

import com.android.billingclient.api.Purchase;

import java.util.concurrent.Callable;

/**
 * Room implementation of PurchaseDao (purchaseDao of LocalBillingDb).
 */
public final class PurchaseDao_Impl implements PurchaseDao {
    private final RoomDatabase __db;
    /**
     * Compiles the upgrade_table insert once and binds each PurchaseList into it.
     */
    private final EntityInsertionAdapter<PurchaseList> __insertionAdapterOfPurchaseList;
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public PurchaseDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPurchaseList = new EntityInsertionAdapter<PurchaseList>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `upgrade_table` (`entitled`,`id`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, PurchaseList entity) {
                // SQLite has no boolean type, so true is stored as 1 and false as 0.
                statement.bindLong(1, entity.entitled ? 1 : 0);
                statement.bindLong(2, entity.id);
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM purchase_table WHERE data = ?";
            }
        };
    }

    @Override
    public void insert(final PurchaseList entitlement) {
        // Throws when called from within a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPurchaseList.insert(entitlement);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final Purchase purchase) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired for this call and released in the finally below, so
        // later deletes can reuse the compiled statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        // Produces the same text the column holds, and the WHERE clause compares it exactly.
        final String _tmp = PurchaseTypeConverter.fromPurchase(purchase);
        if (_tmp == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, _tmp);
        }
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public LiveData<PurchaseList> getPurchaseList() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM upgrade_table LIMIT 1", 0);
        // The false argument means the query runs outside a transaction. The tracker reruns call
        // whenever upgrade_table is written, and the LiveData publishes each result.
        return __db.getInvalidationTracker().createLiveData(new String[]{"upgrade_table"}, false, new Callable<PurchaseList>() {
            @Override
            public PurchaseList call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfEntitled = CursorUtil.getColumnIndexOrThrow(_cursor, "entitled");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final PurchaseList _result;
                    // LIMIT 1 gives at most one row. An empty table yields null, meaning no
                    // entitlement has been stored.
                    if (_cursor.moveToFirst()) {
                        _result = new PurchaseList(_cursor.getInt(_cursorIndexOfEntitled) != 0);
                        _result.id = _cursor.getInt(_cursorIndexOfId);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The acquired query is released only when this callable is garbage-collected,
                // because the LiveData may rerun it at any time until then.
                _statement.release();
            }
        });
    }
}
