/*
 * Plain holder for one recommended album, filled by field name from JSON. It has no logic, so each
 * getter returns exactly what was set.
 */
package com.landevel.apps.mobile.edu.bean;

/**
 * Data of one recommended album. item_id is the album id opened in the player and reads 0 when
 * unset; the string fields stay null when unset.
 */
public class RecommendDataBean {
    private String title;
    private String description;
    private String picture_hori;
    /**
     * This is a primitive, so an album sent without an id cannot be told apart here from one with
     * id 0.
     */
    private int item_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicture_hori() {
        return picture_hori;
    }

    public void setPicture_hori(String picture_hori) {
        this.picture_hori = picture_hori;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }
}
