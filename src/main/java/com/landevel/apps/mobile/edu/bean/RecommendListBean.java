/*
 * Recommendation group node holding an id, a name, a RecommendListDataBean that describes the
 * group, and the child RecommendBean entries. It mirrors AudioListBean field for field, with
 * recommendation types in place of the audio ones.
 */
package com.landevel.apps.mobile.edu.bean;

import java.util.List;

public class RecommendListBean {
    private int node_object_id;
    private String node_object_name;
    /**
     * Null when never set, so check it before iterating.
     */
    private List<RecommendBean> node_relation_children;
    private RecommendListDataBean node_object_data;

    public int getNode_object_id() {
        return node_object_id;
    }

    public void setNode_object_id(int node_object_id) {
        this.node_object_id = node_object_id;
    }

    public String getNode_object_name() {
        return node_object_name;
    }

    public void setNode_object_name(String node_object_name) {
        this.node_object_name = node_object_name;
    }

    public List<RecommendBean> getNode_relation_children() {
        return node_relation_children;
    }

    public void setNode_relation_children(List<RecommendBean> node_relation_children) {
        this.node_relation_children = node_relation_children;
    }

    public RecommendListDataBean getNode_object_data() {
        return node_object_data;
    }

    public void setNode_object_data(RecommendListDataBean node_object_data) {
        this.node_object_data = node_object_data;
    }
}
