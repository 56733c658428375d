/*
 * Plain holder for three strings kept as the api_list of ConfigBean: c_recommend_list,
 * c_audioalbum_info and c_recommend_category. Each has a getter and a setter, and there is no
 * other logic.
 */
package com.landevel.apps.mobile.edu.bean;

public class ApiListBean {
    private String c_recommend_list;
    private String c_audioalbum_info;
    private String c_recommend_category;

    public String getC_recommend_list() {
        return c_recommend_list;
    }

    public void setC_recommend_list(String c_recommend_list) {
        this.c_recommend_list = c_recommend_list;
    }

    public String getC_audioalbum_info() {
        return c_audioalbum_info;
    }

    public void setC_audioalbum_info(String c_audioalbum_info) {
        this.c_audioalbum_info = c_audioalbum_info;
    }

    public String getC_recommend_category() {
        return c_recommend_category;
    }

    public void setC_recommend_category(String c_recommend_category) {
        this.c_recommend_category = c_recommend_category;
    }
}
