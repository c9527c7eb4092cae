/*
 * Room-backed implementation of ProjectDao over project_table, whose columns are filename and
 * last_edited. insert goes through an insert-or-replace adapter, so a row conflicting on a unique
 * key is overwritten, and delete removes rows by filename; both run synchronously inside a
 * transaction and must not be called on the main thread. The reads return LiveData from Room's
 * invalidation tracker, which reruns the query whenever project_table is written while the
 * LiveData is observed.
 */
package app.project.repository;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ProjectDaoImpl implements ProjectDao {
    public final EntityDeletionOrUpdateAdapter<Project> deletionAdapter;
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<Project> insertionAdapter;

    public ProjectDaoImpl(RoomDatabase database) {
        this.__db = database;
        // Binds filename to placeholder 1, or NULL when it is missing, and last_edited to
        // placeholder 2, matching the column order in createQuery.
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                Project project = (Project) item;
                String filename = project.filename;
                if (filename == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, filename);
                }

                statement.bindLong(2, project.lastEdited);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `project_table` (`filename`,`last_edited`) VALUES (?,?)";
            }
        };
        // Only filename is bound, so a delete matches every row with that filename whatever its
        // last_edited; a null filename binds NULL, which = never matches, so nothing is removed.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Project>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Project project) {
                if (project.filename == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, project.filename);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `project_table` WHERE `filename` = ?";
            }
        };
    }

    @Override
    public void delete(Project project) {
        // Same bracket as insert: setTransactionSuccessful() is reached only if the statement ran
        // without throwing, endTransaction() in every case.
        this.__db.assertNotSuspendingTransaction();
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();

        try {
            SharedSQLiteStatement adapter = this.deletionAdapter;
            SupportSQLiteStatement statement = adapter.acquire();

            String filename;
            try {
                filename = project.filename;
                if (filename == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, filename);
                }

                statement.executeUpdateDelete();
            } finally {
                // The shared statement goes back for reuse even when execution throws, before the
                // transaction is closed.
                adapter.release(statement);
            }

            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public LiveData<Project> findByFilename(String filename) {
        // The 1 is the count of ? arguments; the query object lives as long as the callable and
        // returns to Room's pool only in finalize.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM project_table WHERE filename=?", 1);
        query.bindString(1, filename);
        // false runs each query outside a transaction; listing project_table means any write to
        // that table triggers a fresh query.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"project_table"}, false, new Callable() {
            @Override
            public void finalize() {
                query.release();
            }

            @Override
            public Project call() {
                Cursor cursor = DBUtil.query(ProjectDaoImpl.this.__db, query, false, null);

                Project project = null;
                try {
                    int filenameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "filename");
                    int lastEditedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_edited");
                    // Only the first matching row is read; with no match the LiveData gets null.
                    if (cursor.moveToFirst()) {
                        String projectFilename = null;
                        if (!cursor.isNull(filenameIndex)) {
                            projectFilename = cursor.getString(filenameIndex);
                        }

                        long lastEdited = cursor.getLong(lastEditedIndex);
                        // A NULL filename column becomes a Project whose filename field is null.
                        project = new Project(projectFilename, lastEdited);
                    }
                } finally {
                    cursor.close();
                }

                return project;
            }
        });
    }

    @Override
    public LiveData<List<Project>> getAllProjects() {
        // Newest edits come first; with no rows the result is an empty list, not null.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM project_table ORDER BY last_edited DESC", 0);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"project_table"}, false, new Callable() {
            @Override
            public void finalize() {
                query.release();
            }

            @Override
            public List<Project> call() {
                Cursor cursor = DBUtil.query(ProjectDaoImpl.this.__db, query, false, null);

                List projects;
                try {
                    int filenameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "filename");
                    int lastEditedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_edited");
                    ArrayList list = new ArrayList(cursor.getCount());

                    while (cursor.moveToNext()) {
                        String filename;
                        if (cursor.isNull(filenameIndex)) {
                            filename = null;
                        } else {
                            filename = cursor.getString(filenameIndex);
                        }

                        long lastEdited = cursor.getLong(lastEditedIndex);
                        list.add(new Project(filename, lastEdited));
                    }

                    projects = list;
                } finally {
                    cursor.close();
                }

                return projects;
            }
        });
    }

    @Override
    public long insert(Project project) {
        // assertNotSuspendingTransaction rejects a call made inside a coroutine-held Room
        // transaction, and assertNotMainThread rejects the UI thread unless main-thread queries
        // were allowed.
        this.__db.assertNotSuspendingTransaction();
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();

        long rowId;
        try {
            EntityInsertionAdapter<Project> adapter = this.insertionAdapter;
            // Returns the SQLite rowid of the written row, or -1 if the insert failed without
            // throwing.
            rowId = adapter.insertAndReturnId(project);

            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

        return rowId;
    }
}
