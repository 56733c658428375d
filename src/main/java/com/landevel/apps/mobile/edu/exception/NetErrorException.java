/*
 * Carries only a fixed user-facing message and no cause.
 */
package com.landevel.apps.mobile.edu.exception;

/**
 * The request gave no response to work with.
 */
public class NetErrorException extends Exception {

    public NetErrorException() {
        super("网络错误，请稍后重试");
    }
}
