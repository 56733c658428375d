/*
 * Display data for a recommendation group: a numeric id, an obj_class string, a title, a
 * description, and two picture strings named for horizontal and vertical forms. It also holds
 * three int settings: show_type, show_title and show_more. There are getters and setters only,
 * with no checks.
 */
package com.landevel.apps.mobile.edu.bean;

public class RecommendListDataBean {
    /**
     * Separate from node_object_id on RecommendListBean; nothing in this class links the two
     * values.
     */
    private int id;
    private String obj_class;
    private String title;
    private String description;
    private String picture_hori;
    private String picture_vert;
    /**
     * The int fields read as 0 when never set, so 0 is what callers get for show_type, show_title
     * or show_more that was never assigned.
     */
    private int show_type;
    private int show_title;
    private int show_more;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getObj_class() {
        return obj_class;
    }

    public void setObj_class(String obj_class) {
        this.obj_class = obj_class;
    }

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

    public String getPicture_vert() {
        return picture_vert;
    }

    public void setPicture_vert(String picture_vert) {
        this.picture_vert = picture_vert;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public int getShow_title() {
        return show_title;
    }

    public void setShow_title(int show_title) {
        this.show_title = show_title;
    }

    public int getShow_more() {
        return show_more;
    }

    public void setShow_more(int show_more) {
        this.show_more = show_more;
    }
}
