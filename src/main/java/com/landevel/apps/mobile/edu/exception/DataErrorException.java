/*
 * The no-argument form carries a fixed message. The other form keeps the server's text as it is,
 * so getMessage can be null.
 */
package com.landevel.apps.mobile.edu.exception;

/**
 * The server answered, but with an error code or without usable data. The server's message is
 * this exception's message; nothing reads the code.
 */
public class DataErrorException extends Exception {

    public DataErrorException() {
        super("数据错误");
    }

    public DataErrorException(int code, String message) {
        super(message);
    }
}
