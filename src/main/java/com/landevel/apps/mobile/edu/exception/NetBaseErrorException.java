/*
 * getMessage returns the envelope's message as it is, so it may be null or empty.
 */
package com.landevel.apps.mobile.edu.exception;

/**
 * The app server answered with a non-zero errorCode. The envelope's message is this exception's
 * message; nothing reads the code.
 */
public class NetBaseErrorException extends Exception {

    public NetBaseErrorException(int code, String message) {
        super(message);
    }
}
