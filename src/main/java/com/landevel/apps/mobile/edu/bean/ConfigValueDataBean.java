/*
 * Holder for three config values: the int home_recommend and the two strings
 * service_agreement_android and privacy_android, with getters and setters only. home_recommend
 * reads as 0 and the strings as null until set.
 */
package com.landevel.apps.mobile.edu.bean;

public class ConfigValueDataBean {
    private int home_recommend;
    private String service_agreement_android;
    private String privacy_android;

    public int getHome_recommend() {
        return home_recommend;
    }

    public void setHome_recommend(int home_recommend) {
        this.home_recommend = home_recommend;
    }

    public String getPrivacy_android() {
        return privacy_android;
    }

    public void setPrivacy_android(String privacy_android) {
        this.privacy_android = privacy_android;
    }

    public String getService_agreement_android() {
        return service_agreement_android;
    }

    public void setService_agreement_android(String service_agreement_android) {
        this.service_agreement_android = service_agreement_android;
    }
}
