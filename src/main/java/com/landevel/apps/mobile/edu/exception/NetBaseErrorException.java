package com.landevel.apps.mobile.edu.exception;

/**
 * The app server answered with a non-zero errorCode. code and message are taken from its envelope.
 */
public class NetBaseErrorException extends Exception {
    private int code;

    public NetBaseErrorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
