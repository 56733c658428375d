/*
 * Plain holder of the ad server's answer. code is a primitive, so a reply without that key reads
 * as 0, the success value. Callers should therefore check ads for null or empty even when code is
 * 0.
 */
package com.landevel.apps.mobile.edu.ad;

import java.util.List;

/**
 * Response of the ad server. code 0 means success; ads is null or empty when nothing was filled.
 */
public class ResponseBean {
    private int code;
    private String message;
    private List<AdBean> ads;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<AdBean> getAds() {
        return ads;
    }

    public void setAds(List<AdBean> ads) {
        this.ads = ads;
    }
}
