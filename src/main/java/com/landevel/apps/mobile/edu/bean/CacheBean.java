/*
 * Room maps this class to the cache table. Because key is the primary key, CacheDAO.insert with
 * REPLACE overwrites the row for an existing key instead of adding a second one.
 */
package com.landevel.apps.mobile.edu.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the Room cache table: a config name and the value last received for it.
 */
@Entity(tableName = "cache")
public class CacheBean {
    @PrimaryKey
    @NonNull
    private String key;
    private String value;

    /**
     * Room builds rows from query results through this constructor, whose parameter names match
     * the fields.
     */
    public CacheBean(@NonNull String key, String value) {
        this.key = key;
        this.value = value;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public void setKey(@NonNull String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
