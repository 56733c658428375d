/*
 * Holds only a fixed user-facing message, set in its single constructor.
 */
package com.landevel.apps.mobile.edu.exception;

/**
 * No network connection was available, so the request was not sent.
 */
public class NetAvailableException extends Exception {

    public NetAvailableException() {
        super("无网络，请检查网络连接");
    }
}
