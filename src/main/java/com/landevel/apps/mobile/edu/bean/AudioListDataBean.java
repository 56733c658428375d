/*
 * Holds only an album title, exactly as set or as mapped from the JSON key title.
 */
package com.landevel.apps.mobile.edu.bean;

/**
 * Data of an album node. The title is null when unset.
 */
public class AudioListDataBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
