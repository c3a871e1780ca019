/*
 * Opens the Room database file "appmaterial" once per process and hands out that one manager
 * through double-checked locking on a volatile field. close shuts the database and clears the
 * instance, so the next getInstance builds a new manager. A getInstance call with a null context
 * only returns an existing instance; if none exists, it creates a manager whose database is null.
 */
package com.prirara.video.music.beat.rhythm.view.sticker;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class MaterialDatabaseManager {

    private static volatile MaterialDatabaseManager instance;
    private MaterialDatabase database;

    private MaterialDatabaseManager(Context ctx) {
        if (database == null && ctx != null) {
            RoomDatabase.Builder<MaterialDatabase> builder = Room.databaseBuilder(ctx, MaterialDatabase.class, "appmaterial");
            builder.addMigrations(migration);

            database = builder.build();
        }
    }

    public static MaterialDatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MaterialDatabaseManager.class) {
                if (instance == null) {
                    instance = new MaterialDatabaseManager(context);
                }
            }
        }

        return instance;
    }

    public void close() {
        if (database != null) {
            database.close();
        }
        database = null;
        instance = null;
    }

    public MaterialDatabase getDatabase() {
        return database;
    }

    /**
     * Lets Room open a version 1 file as version 2 without changing its tables.
     */
    private static Migration migration = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
        }
    };
}
