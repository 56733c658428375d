/*
 * Plain data holder for one ad with no logic: each getter returns exactly what its setter, or a
 * JSON mapper, stored. The field names match the server's snake_case keys, so a mapper that binds
 * by field name, as Gson does by default, fills them directly. Renaming a field means that key is
 * no longer read.
 */
package com.landevel.apps.mobile.edu.ad;

import java.util.List;

/**
 * One ad of a ResponseBean. The *_urls lists are tracking addresses to report to on impression,
 * click and deeplink result. Lists and strings stay null when unset, so check them before use.
 */
public class AdBean {
    private String title;
    private String description;
    private String icon_url;
    /**
     * setImages keeps the caller's list itself, not a copy, so later changes to that list show
     * through getImages.
     */
    private List<String> images;
    /**
     * A single address, unlike the click_urls list of tracking addresses.
     */
    private String click_url;
    private String deeplink_url;
    /**
     * The four tracking lists are independent of one another, so any of them can be null while
     * others are filled.
     */
    private List<String> impression_urls;
    private List<String> click_urls;
    private List<String> deeplink_success_urls;
    private List<String> deeplink_fail_urls;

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

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getDeeplink_url() {
        return deeplink_url;
    }

    public void setDeeplink_url(String deeplink_url) {
        this.deeplink_url = deeplink_url;
    }

    public List<String> getImpression_urls() {
        return impression_urls;
    }

    public void setImpression_urls(List<String> impression_urls) {
        this.impression_urls = impression_urls;
    }

    public List<String> getClick_urls() {
        return click_urls;
    }

    public void setClick_urls(List<String> click_urls) {
        this.click_urls = click_urls;
    }

    public List<String> getDeeplink_success_urls() {
        return deeplink_success_urls;
    }

    public void setDeeplink_success_urls(List<String> deeplink_success_urls) {
        this.deeplink_success_urls = deeplink_success_urls;
    }

    public List<String> getDeeplink_fail_urls() {
        return deeplink_fail_urls;
    }

    public void setDeeplink_fail_urls(List<String> deeplink_fail_urls) {
        this.deeplink_fail_urls = deeplink_fail_urls;
    }
}
