/*
 * Builds one Room database lazily and hands out its CacheDAO. getInstance uses double-checked
 * locking on the volatile mInstance. The unlocked first check keeps later calls cheap, and the
 * second check inside the lock stops two threads that both saw null from building two instances.
 * The schema is version 1 with no migrations, so raising the version needs a migration or Room
 * refuses to open the existing file.
 */
package com.landevel.apps.mobile.edu.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.landevel.apps.mobile.edu.base.TQApplication;
import com.landevel.apps.mobile.edu.bean.CacheBean;

/**
 * The app's Room database. It holds only the key/value cache of config values.
 */
@Database(entities = {CacheBean.class}, version = 1, exportSchema = false)
public abstract class TQDatabase extends RoomDatabase {

    // File name of the database; a different name opens a separate, empty database.
    private static final String DB_NAME = "tq.db";

    private static volatile TQDatabase mInstance;

    /**
     * Built on first use with the application context. Queries must not run on the main thread.
     */
    public static TQDatabase getInstance() {
        if (mInstance == null) {
            synchronized (TQDatabase.class) {
                if (mInstance == null) {
                    // Room's build only configures the database; the file is opened on the first
                    // query.
                    mInstance = Room.databaseBuilder(TQApplication.getContext(), TQDatabase.class, DB_NAME).build();
                }
            }
        }
        return mInstance;
    }

    public abstract CacheDAO cacheDAO();
}
