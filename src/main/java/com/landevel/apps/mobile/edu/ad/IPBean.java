/*
 * Single-field holder filled by the JSON key ip; it does no parsing or checking itself.
 */
package com.landevel.apps.mobile.edu.ad;

/**
 * Answer of the IP look-up service. ip is the device's public address, null when unset.
 */
public class IPBean {
    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
