package app.project.repository;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import g.u.f_2;
import g.u.k;
import g.u.m;
import g.u.p;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps Project to project_table, whose columns are filename and last_edited.
 */
public final class ProjectDaoImpl implements ProjectDao {
    public final g.u.e_2<Project> deletionAdapter;
    public final k __db;
    public final f_2<Project> insertionAdapter;

    public ProjectDaoImpl(k database) {
        this.__db = database;
        this.insertionAdapter = new f_2(database) {
            @Override
            public void e(g.w.a.f_2 statement, Object item) {
                Project project = (Project) item;
                String filename = project.filename;
                // A null filename takes a separate binding path; positions start at 1 and follow
                // the ? placeholders.
                if (filename == null) {
                    statement.m(1);
                } else {
                    statement.h(1, filename);
                }

                statement.w(2, project.lastEdited);
            }

            @Override
            public String c() {
                // OR REPLACE makes a row that clashes on a unique key overwrite the old one
                // instead of failing.
                return "INSERT OR REPLACE INTO `project_table` (`filename`,`last_edited`) VALUES (?,?)";
            }
        };
        this.deletionAdapter = new g.u.e_2<Project>(database) {
            @Override
            public String c() {
                // Matches on filename only, so a passed lastEdited has no effect and any row with
                // that name goes.
                return "DELETE FROM `project_table` WHERE `filename` = ?";
            }
        };
    }

    @Override
    public void delete(Project project) {
        // Same bracket as insert: l() is reached only if the statement ran without throwing, h()
        // in every case.
        this.__db.b();
        this.__db.a();
        this.__db.g();

        try {
            p adapter = this.deletionAdapter;
            g.w.a.f_2 statement = adapter.a();

            String filename;
            try {
                filename = project.filename;
                if (filename == null) {
                    statement.m(1);
                } else {
                    statement.h(1, filename);
                }

                statement.j();
            } finally {
                // The statement goes back to the adapter even when execution throws.
                adapter.d(statement);
            }

            this.__db.l();
        } finally {
            this.__db.h();
        }

    }

    @Override
    public LiveData<Project> findByFilename(String filename) {
        // The 1 is the number of ? arguments in the query.
        final m query = m.f("SELECT * FROM project_table WHERE filename=?", 1);
        query.h(1, filename);
        return this.__db.e.b(new String[]{"project_table"}, false, new Callable() {
            @Override
            public void finalize() {
                query.i();
            }

            @Override
            public Project call() {
                Cursor cursor = g.u.s.b.b(ProjectDaoImpl.this.__db, query, false, null);

                Project project = null;
                try {
                    // Columns are found by name, so the order from SELECT * does not matter.
                    int filenameIndex = g.s.v.d.h(cursor, "filename");
                    int lastEditedIndex = g.s.v.d.h(cursor, "last_edited");
                    // Only the first row is used; with no match the result is null.
                    if (cursor.moveToFirst()) {
                        String projectFilename = null;
                        if (!cursor.isNull(filenameIndex)) {
                            projectFilename = cursor.getString(filenameIndex);
                        }

                        long lastEdited = cursor.getLong(lastEditedIndex);
                        project = new Project(projectFilename, lastEdited);
                    }
                } finally {
                    // Closed even when reading a row throws.
                    cursor.close();
                }

                return project;
            }
        });
    }

    @Override
    public LiveData<List<Project>> getAllProjects() {
        // Newest edit first; 0 because the query has no arguments.
        final m query = m.f("SELECT * FROM project_table ORDER BY last_edited DESC", 0);
        return this.__db.e.b(new String[]{"project_table"}, false, new Callable() {
            @Override
            public void finalize() {
                query.i();
            }

            @Override
            public List<Project> call() {
                Cursor cursor = g.u.s.b.b(ProjectDaoImpl.this.__db, query, false, null);

                List projects;
                try {
                    int filenameIndex = g.s.v.d.h(cursor, "filename");
                    int lastEditedIndex = g.s.v.d.h(cursor, "last_edited");
                    // Sized from the row count; an empty table gives an empty list, never null.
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
        this.__db.b();
        this.__db.a();
        this.__db.g();

        long rowId;
        try {
            f_2 adapter = this.insertionAdapter;
            g.w.a.f_2 statement = adapter.a();

            try {
                adapter.e(statement, project);
                rowId = statement.H();
            } finally {
                adapter.d(statement);
            }

            this.__db.l();
        } finally {
            this.__db.h();
        }

        return rowId;
    }
}
