/*
 * Top-level configuration holder that pairs an ApiListBean with a list of ConfigValueBean
 * key/value entries; it has only getters and setters.
 */
package com.landevel.apps.mobile.edu.bean;

import java.util.List;

public class ConfigBean {
    private ApiListBean api_list;
    private List<ConfigValueBean> option_list_common;

    public ApiListBean getApi_list() {
        return api_list;
    }

    public void setApi_list(ApiListBean api_list) {
        this.api_list = api_list;
    }

    public List<ConfigValueBean> getOption_list_common() {
        return option_list_common;
    }

    public void setOption_list_common(List<ConfigValueBean> option_list_common) {
        this.option_list_common = option_list_common;
    }
}
