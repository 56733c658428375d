/*
 * Generic reply holder: errorCode and message are read first, and data stays an unparsed
 * JsonElement so one envelope class serves every endpoint. errorCode is a primitive, so a reply
 * without it reads as 0, the success value.
 */
package com.landevel.apps.mobile.edu.bean;

import com.google.gson.JsonElement;

/**
 * Envelope of every app server response. errorCode 0 means success. data is kept as a Gson
 * JsonElement and parsed by the caller into the bean it expects; it is null when absent.
 */
public class NetBean {
    private int errorCode;
    private String message;
    private JsonElement data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
