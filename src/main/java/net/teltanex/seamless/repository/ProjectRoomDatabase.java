/*
 * Room database for saved projects that exposes one DAO and hands out a single shared instance
 * through the companion's getInstance. The instance is built on the first call from the
 * application context and reused after that.
 */
package net.teltanex.seamless.repository;

import android.content.Context;

import androidx.room.RoomDatabase;

import app.project.repository.ProjectDao;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ProjectRoomDatabase extends RoomDatabase {

    public static final net.teltanex.seamless.repository.ProjectRoomDatabase.Companion Companion =
            new net.teltanex.seamless.repository.ProjectRoomDatabase.Companion((DefaultConstructorMarker) null);
    /**
     * Volatile so that a database assigned inside the lock is visible, fully built, to threads
     * reading it without the lock.
     */
    public static volatile net.teltanex.seamless.repository.ProjectRoomDatabase instance;

    public abstract ProjectDao projectDao();

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        public static net.teltanex.seamless.repository.ProjectRoomDatabase getInstance(Context context) {
            net.teltanex.seamless.repository.ProjectRoomDatabase result = instance;
            if (result == null) {
                // Locks on the Companion class object, which every caller shares during first
                // creation.
                synchronized (Companion.class) {
                    // Another thread may have built it while this one waited for the lock.
                    result = instance;
                    if (result != null) {
                        return result;
                    }
                    RoomDatabase.Builder builder = androidx.room.Room.databaseBuilder(context.getApplicationContext(), net.teltanex.seamless.repository.ProjectRoomDatabase.class, "project_database");
                    // Only a downgrade with no migration path wipes and recreates the tables; an
                    // upgrade with no migration makes Room fail on open instead.
                    builder.fallbackToDestructiveMigrationOnDowngrade();
                    RoomDatabase database = builder.build();
                    result = (net.teltanex.seamless.repository.ProjectRoomDatabase) database;
                    instance = result;
                }
            }

            return result;
        }
    }
}
