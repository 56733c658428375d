/*
 * Holds one track's title, picture_hori and stream address exactly as set, with no checks or
 * defaults.
 */
package com.landevel.apps.mobile.edu.bean;

/**
 * Data of one audio track. res_identifier is the address of the audio stream. All fields stay
 * null when unset.
 */
public class AudioDataBean {
    private String title;
    private String picture_hori;
    /**
     * Nothing here checks that this is a playable address, so callers must handle null or empty
     * before playing.
     */
    private String res_identifier;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicture_hori() {
        return picture_hori;
    }

    public void setPicture_hori(String picture_hori) {
        this.picture_hori = picture_hori;
    }

    public String getRes_identifier() {
        return res_identifier;
    }

    public void setRes_identifier(String res_identifier) {
        this.res_identifier = res_identifier;
    }
}
