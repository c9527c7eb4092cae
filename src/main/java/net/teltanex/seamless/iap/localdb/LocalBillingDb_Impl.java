/*
 * Concrete Room database for three billing tables. Its open helper's callback creates, drops,
 * opens and validates the schema, it lazily creates one DAO object per table, and it clears every
 * table on request. Room calls createOpenHelper and createInvalidationTracker while initialising
 * the database. On open, the callback stores the live connection and starts the invalidation
 * tracker before any registered callbacks see it. The three DAO getters share this object's lock
 * and cache their results in volatile fields.
 */
package net.teltanex.seamless.iap.localdb;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.common.core.billing.dao.PurchaseDao;
import app.common.core.billing.dao.PurchaseDao2;
import app.common.core.billing.dao.PurchaseDao_Impl;
import app.common.core.billing.dao.PurchaseStore;
import app.common.core.billing.dao.SkuDetailsDao_Impl;
import app.common.core.billing.dao.UpgradeDao_Impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class LocalBillingDb_Impl extends LocalBillingDb {
    /**
     * Each DAO field starts null and is filled once by its getter; volatile lets later readers
     * skip the lock.
     */
    public volatile PurchaseDao2 skuDetailsDao;
    public volatile PurchaseDao purchaseDao;
    public volatile PurchaseStore upgradeDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1; Room compares it with the version stored in the file to decide between
        // create, open and migrate.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These columns mirror the expected shapes in onValidateSchema below; changing one
                // without the other makes validation reject the file.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AugmentedSkuDetails` (`canPurchase` INTEGER NOT NULL, `sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `upgrade_table` (`entitled` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Room stores the identity hash in this fixed row and compares it on each open
                // with the first hash passed to RoomOpenHelper, so both strings must stay equal.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4ba73525d813699f87c7a709c7787d9f')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `AugmentedSkuDetails`");
                _db.execSQL("DROP TABLE IF EXISTS `purchase_table`");
                _db.execSQL("DROP TABLE IF EXISTS `upgrade_table`");
                // Callbacks run after the tables are gone, so they can react to the data loss;
                // mCallbacks is null when none were registered.
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int _size = LocalBillingDb_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        LocalBillingDb_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }

            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int _size = LocalBillingDb_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        LocalBillingDb_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored and the invalidation tracker started before user
                // callbacks run, so the tracker is ready before they touch the database.
                LocalBillingDb_Impl.this.mDatabase = _db;
                LocalBillingDb_Impl.this.internalInitInvalidationTracker(_db);
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int _size = LocalBillingDb_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        LocalBillingDb_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Clears Room's FTS content-sync triggers after a migration; this schema declares
                // no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each table's expected shape is built and compared with what TableInfo.read finds
                // in the file. The first mismatch returns a failed result naming that table, so
                // the tables after it are not checked.
                HashMap<String, TableInfo.Column> _columnsAugmentedSkuDetails = new HashMap<>(7);
                // Column arguments are name, declared type, NOT NULL flag and primary-key
                // position, where 0 means not part of the key and 1 means the first key column.
                _columnsAugmentedSkuDetails.put("canPurchase", new TableInfo.Column("canPurchase", "INTEGER", true, 0, null, 1));
                _columnsAugmentedSkuDetails.put("sku", new TableInfo.Column("sku", "TEXT", true, 1, null, 1));
                _columnsAugmentedSkuDetails.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsAugmentedSkuDetails.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, 1));
                _columnsAugmentedSkuDetails.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsAugmentedSkuDetails.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsAugmentedSkuDetails.put("originalJson", new TableInfo.Column("originalJson", "TEXT", false, 0, null, 1));
                // No foreign keys or indices are expected, so an index added to the file outside
                // Room would make the comparison fail.
                HashSet<TableInfo.ForeignKey> _foreignKeysAugmentedSkuDetails = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesAugmentedSkuDetails = new HashSet<>(0);
                TableInfo _expectedAugmentedSkuDetails = new TableInfo("AugmentedSkuDetails", _columnsAugmentedSkuDetails, _foreignKeysAugmentedSkuDetails, _indicesAugmentedSkuDetails);
                TableInfo _infoAugmentedSkuDetails = TableInfo.read(_db, "AugmentedSkuDetails");
                if (!_expectedAugmentedSkuDetails.equals(_infoAugmentedSkuDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "AugmentedSkuDetails(net.teltanex.seamless.iap.localdb.AugmentedSkuDetails).\n Expected:\n" + _expectedAugmentedSkuDetails + "\n Found:\n" + _infoAugmentedSkuDetails);
                } else {
                    HashMap<String, TableInfo.Column> _columnsPurchaseTable = new HashMap<>(2);
                    // Primary-key position 1 because id is the AUTOINCREMENT key declared in
                    // createAllTables.
                    _columnsPurchaseTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                    _columnsPurchaseTable.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
                    HashSet<TableInfo.ForeignKey> _foreignKeysPurchaseTable = new HashSet<>(0);
                    HashSet<TableInfo.Index> _indicesPurchaseTable = new HashSet<>(0);
                    TableInfo _expectedPurchaseTable = new TableInfo("purchase_table", _columnsPurchaseTable, _foreignKeysPurchaseTable, _indicesPurchaseTable);
                    TableInfo _infoPurchaseTable = TableInfo.read(_db, "purchase_table");
                    if (!_expectedPurchaseTable.equals(_infoPurchaseTable)) {
                        return new RoomOpenHelper.ValidationResult(false, "purchase_table(net.teltanex.seamless.iap.localdb.CachedPurchase).\n Expected:\n" + _expectedPurchaseTable + "\n Found:\n" + _infoPurchaseTable);
                    } else {
                        HashMap<String, TableInfo.Column> _columnsUpgradeTable = new HashMap<>(2);
                        _columnsUpgradeTable.put("entitled", new TableInfo.Column("entitled", "INTEGER", true, 0, null, 1));
                        _columnsUpgradeTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        HashSet<TableInfo.ForeignKey> _foreignKeysUpgradeTable = new HashSet<>(0);
                        HashSet<TableInfo.Index> _indicesUpgradeTable = new HashSet<>(0);
                        TableInfo _expectedUpgradeTable = new TableInfo("upgrade_table", _columnsUpgradeTable, _foreignKeysUpgradeTable, _indicesUpgradeTable);
                        TableInfo _infoUpgradeTable = TableInfo.read(_db, "upgrade_table");
                        if (!_expectedUpgradeTable.equals(_infoUpgradeTable)) {
                            return new RoomOpenHelper.ValidationResult(false, "upgrade_table(net.teltanex.seamless.iap.localdb.UpgradeEntitlement).\n Expected:\n" + _expectedUpgradeTable + "\n Found:\n" + _infoUpgradeTable);
                        } else {
                            // All three tables matched, so Room accepts the file; a false result
                            // makes Room throw with the message built above.
                            return new RoomOpenHelper.ValidationResult(true, null);
                        }
                    }
                }
            }
        }, "4ba73525d813699f87c7a709c7787d9f", "8ff086f9a6ce0430c563bb094a9c2a7c");
        Context _context = configuration.context;
        String _name = configuration.name;
        // A configuration without a context cannot open the file, so construction fails here
        // before any helper exists.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        } else {
            // The factory comes from the configuration, so callers can swap in another SQLite
            // implementation; only the name and the callback above are set on it.
            SupportSQLiteOpenHelper.Factory _factory = configuration.sqliteOpenHelperFactory;
            SupportSQLiteOpenHelper.Configuration _helperConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
            return _factory.create(_helperConfig);
        }
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, unless main-thread queries were allowed when the
        // database was built.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three DELETEs share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, leaving every
            // table as it was.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `AugmentedSkuDetails`");
            _db.execSQL("DELETE FROM `purchase_table`");
            _db.execSQL("DELETE FROM `upgrade_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The finally block runs even after a failed delete. In WAL mode the checkpoint
            // flushes the write-ahead log into the main file, and the cursor is closed at once
            // because its rows are unused.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Only these three tables are observed; a new table must be added here, or observers of
        // queries on it will not be told of changes.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AugmentedSkuDetails", "purchase_table", "upgrade_table");
    }

    @Override
    public PurchaseDao2 skuDetailsDao() {
        // Fast path without the lock once the DAO exists; the null check is repeated inside the
        // lock so that two threads cannot both build one.
        if (this.skuDetailsDao != null) {
            return this.skuDetailsDao;
        } else {
            // Locks the database object itself, which the other two DAO getters also use, so first
            // calls to different getters wait on each other.
            synchronized(this) {
                if (this.skuDetailsDao == null) {
                    this.skuDetailsDao = new SkuDetailsDao_Impl(this);
                }

                return this.skuDetailsDao;
            }
        }
    }

    @Override
    public PurchaseDao purchaseDao() {
        if (this.purchaseDao != null) {
            return this.purchaseDao;
        } else {
            synchronized(this) {
                if (this.purchaseDao == null) {
                    this.purchaseDao = new PurchaseDao_Impl(this);
                }

                return this.purchaseDao;
            }
        }
    }

    @Override
    public PurchaseStore upgradeDao() {
        if (this.upgradeDao != null) {
            return this.upgradeDao;
        } else {
            synchronized(this) {
                if (this.upgradeDao == null) {
                    this.upgradeDao = new UpgradeDao_Impl(this);
                }

                return this.upgradeDao;
            }
        }
    }

    /**
     * Maps each DAO type to the type converters it needs; every list is empty, so Room checks no
     * converters for these DAOs.
     */
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(PurchaseDao2.class, Collections.emptyList());
        _typeConvertersMap.put(PurchaseDao.class, Collections.emptyList());
        _typeConvertersMap.put(PurchaseStore.class, Collections.emptyList());
        return _typeConvertersMap;
    }
}
