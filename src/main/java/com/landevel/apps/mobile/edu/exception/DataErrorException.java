package com.landevel.apps.mobile.edu.exception;

/**
 * The server answered, but with an error code or without usable data. code is 0 when none was
 * given.
 */
public class DataErrorException extends Exception {
    private int code;

    public DataErrorException() {
        super("数据错误");
    }

    public DataErrorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
