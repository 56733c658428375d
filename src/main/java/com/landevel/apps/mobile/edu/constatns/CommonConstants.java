package com.landevel.apps.mobile.edu.constatns;

/**
 * App-wide values. The two document URLs are defaults that ConfigManager overwrites from the
 * server config, so read them at the moment of use.
 */
public class CommonConstants {
    /**
     * 隐私政策
     */
    public static String PRIVACY_URL = "https://cms.app.example/pages/privacy.html";
    /**
     * 用户协议
     */
    public static String SERVICE_AGREEMENT_URL = "https://cms.app.example/pages/service_agreement.html";
}
