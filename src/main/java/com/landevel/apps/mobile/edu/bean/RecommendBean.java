/*
 * One recommendation node with an integer id, a name and a RecommendDataBean payload;
 * RecommendListBean holds these in node_relation_children. Its layout matches AudioBean, differing
 * only in the payload type.
 */
package com.landevel.apps.mobile.edu.bean;

public class RecommendBean {
    private int node_object_id;
    private String node_object_name;
    private RecommendDataBean node_object_data;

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

    public RecommendDataBean getNode_object_data() {
        return node_object_data;
    }

    public void setNode_object_data(RecommendDataBean node_object_data) {
        this.node_object_data = node_object_data;
    }
}
