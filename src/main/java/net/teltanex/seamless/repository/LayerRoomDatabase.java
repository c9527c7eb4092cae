/*
 * Room database base class declaring no DAO accessors of its own.
 */
package net.teltanex.seamless.repository;

import androidx.room.RoomDatabase;

public abstract class LayerRoomDatabase extends RoomDatabase {
}
