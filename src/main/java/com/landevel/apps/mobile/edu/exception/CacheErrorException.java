/*
 * Carries a fixed user-facing message, with no cause or extra data.
 */
package com.landevel.apps.mobile.edu.exception;

/**
 * Storing or reading back the server config in the local cache failed.
 */
public class CacheErrorException extends Exception {

    public CacheErrorException() {
        super("缓存数据出错");
    }
}
