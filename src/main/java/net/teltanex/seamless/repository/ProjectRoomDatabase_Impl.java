/*
 * Concrete Room implementation of the project database: a single project_table keyed by filename,
 * with one lazily built DAO. The open callback creates, validates or drops the table, and on open
 * it stores the connection and starts change tracking. clearAllTables empties the table and
 * compacts the file.
 */
package net.teltanex.seamless.repository;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.project.repository.ProjectDao;
import app.project.repository.ProjectDaoImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ProjectRoomDatabase_Impl extends ProjectRoomDatabase {
    /**
     * Null until projectDao() first runs; volatile so that later readers can return it without
     * taking the lock.
     */
    public volatile ProjectDao projectDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1, which Room compares with the version stored in the file to pick
        // between create, open and migrate.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // There is one row per filename because it is the primary key; last_edited must be
                // non-null, and both columns must agree with onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `project_table` (`filename` TEXT NOT NULL, `last_edited` INTEGER NOT NULL, PRIMARY KEY(`filename`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room re-reads this identity hash on each open and compares it with the first
                // hash passed to RoomOpenHelper, so the two literals must stay equal.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd4d578750bc9aaf78236b011a7ec0188')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs when Room discards the existing schema, for example on a destructive
                // downgrade; Room then rebuilds the table through createAllTables.
                _db.execSQL("DROP TABLE IF EXISTS `project_table`");
                if (ProjectRoomDatabase_Impl.this.mCallbacks != null) {
                    int _size = ProjectRoomDatabase_Impl.this.mCallbacks.size();

                    // Registered callbacks are only null-checked here.
                    for(int _i = 0; _i < _size; ++_i) {
                        Objects.requireNonNull(ProjectRoomDatabase_Impl.this.mCallbacks.get(_i));
                    }
                }

            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (ProjectRoomDatabase_Impl.this.mCallbacks != null) {
                    int _size = ProjectRoomDatabase_Impl.this.mCallbacks.size();

                    // Registered callbacks are only null-checked here.
                    for(int _i = 0; _i < _size; ++_i) {
                        Objects.requireNonNull(ProjectRoomDatabase_Impl.this.mCallbacks.get(_i));
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                ProjectRoomDatabase_Impl.this.mDatabase = _db;
                ProjectRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (ProjectRoomDatabase_Impl.this.mCallbacks != null) {
                    int _size = ProjectRoomDatabase_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ProjectRoomDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsProjectTable = new HashMap<>(2);
                // Column arguments are name, type, NOT NULL flag and primary-key position, so
                // filename is key column 1 and last_edited, at position 0, is not a key.
                _columnsProjectTable.put("filename", new TableInfo.Column("filename", "TEXT", true, 1, null, 1));
                _columnsProjectTable.put("last_edited", new TableInfo.Column("last_edited", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysProjectTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesProjectTable = new HashSet<>(0);
                TableInfo _expectedProjectTable = new TableInfo("project_table", _columnsProjectTable, _foreignKeysProjectTable, _indicesProjectTable);
                TableInfo _infoProjectTable = TableInfo.read(_db, "project_table");
                // Any difference in columns, nullability, key position, foreign keys or indices
                // rejects the file, and the message lists the expected and found shapes.
                if (!_expectedProjectTable.equals(_infoProjectTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "project_table(net.teltanex.seamless.repository.Project).\n Expected:\n" + _expectedProjectTable + "\n Found:\n" + _infoProjectTable);
                } else {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
            }
        }, "d4d578750bc9aaf78236b011a7ec0188", "4d5465ed8486296b5968f69e913d16e6");
        Context _context = configuration.context;
        String _name = configuration.name;
        // A missing context aborts with IllegalArgumentException before any helper is built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        } else {
            SupportSQLiteOpenHelper.Factory _factory = configuration.sqliteOpenHelperFactory;
            SupportSQLiteOpenHelper.Configuration _helperConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
            return _factory.create(_helperConfig);
        }
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Should the DELETE throw, the transaction is not marked successful, so endTransaction
            // rolls it back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `project_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so it also runs after a failed delete; in WAL mode the full
            // checkpoint moves log pages into the main file, and the unread cursor is closed at
            // once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped while an outer transaction is
            // still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Only project_table changes notify observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "project_table");
    }

    @Override
    public ProjectDao projectDao() {
        // Returns without locking once the DAO is built; the second null check under the lock
        // stops two threads from each creating a ProjectDaoImpl.
        if (this.projectDao != null) {
            return this.projectDao;
        } else {
            synchronized(this) {
                if (this.projectDao == null) {
                    this.projectDao = new ProjectDaoImpl(this);
                }

                return this.projectDao;
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // ProjectDao needs no type converters, as its empty list shows.
        _typeConvertersMap.put(ProjectDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }
}
