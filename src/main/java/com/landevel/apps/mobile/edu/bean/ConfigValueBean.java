/*
 * One option entry: a string key and a Gson JsonElement value, so the value may be an object, an
 * array or a primitive that the caller interprets.
 */
package com.landevel.apps.mobile.edu.bean;

import com.google.gson.JsonElement;

public class ConfigValueBean {
    private String key;
    private JsonElement value_obj;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public JsonElement getValue_obj() {
        return value_obj;
    }

    public void setValue_obj(JsonElement value_obj) {
        this.value_obj = value_obj;
    }
}
