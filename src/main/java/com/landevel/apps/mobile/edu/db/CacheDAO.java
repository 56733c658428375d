package com.landevel.apps.mobile.edu.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.landevel.apps.mobile.edu.bean.CacheBean;

/**
 * Reads and writes the key/value cache table.
 */
@Dao
public interface CacheDAO {

    /**
     * Returns null when the key is not stored.
     */
    @Query("SELECT `value` FROM cache WHERE `key` = :key")
    String getCacheValue(String key);

    /**
     * A row whose key already exists is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CacheBean... beans);
}
