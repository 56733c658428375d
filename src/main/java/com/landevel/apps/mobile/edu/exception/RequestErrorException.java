/*
 * Has one constructor with a fixed message; it keeps no cause.
 */
package com.landevel.apps.mobile.edu.exception;

/**
 * The server response lacked the expected data, for example a config without a data object.
 */
public class RequestErrorException extends Exception {

    public RequestErrorException() {
        super("请求数据出错");
    }
}
