/*
 * Holds global network switches that can be changed at runtime and builds the entry config URL
 * from the platform code, the app channel and the version name. isDebug only picks the config host
 * inside getConfigUrl. baseUrl stays at the release host unless something reassigns it.
 */
package com.landevel.apps.mobile.edu.net;

import android.content.Context;

import com.landevel.apps.mobile.edu.base.TQApplication;
import com.landevel.apps.mobile.edu.utils.AppUtils;

public class NetConstants {
    public static String DEVCODE = "";
    /**
     * 是否是debug环境
     */
    public static boolean isDebug = false;
    /**
     * 是否打印网络日志
     */
    public static boolean isNetLogDebug = false;

    public static final int platform = 2;

    private static final String RELEASE_CONFIG_URL = "https://cms.app.example";
    private static final String DEBUG_CONFIG_URL   = "https://cms.test.example";
    private static final String CONFIG_API         = "/api/v1/entrance/config/pf{platform}-ch{channel}-v{version}.json";

    public static String baseUrl = RELEASE_CONFIG_URL;

    public static String getConfigUrl() {
        Context context = TQApplication.getContext();
        String channel  = AppUtils.getUmengChannel(context);
        String version  = AppUtils.getAppVersionName(context);

        // For channel C and version V this gives RELEASE_CONFIG_URL +
        // /api/v1/entrance/config/pf2-chC-vV.json. Channel and version must be non-null, because
        // String.replace throws on null.
        return isDebug ?
            DEBUG_CONFIG_URL + CONFIG_API.replace("{platform}", String.valueOf(platform)).replace("{channel}", channel).replace("{version}", version) :
            RELEASE_CONFIG_URL + CONFIG_API.replace("{platform}", String.valueOf(platform)).replace("{channel}", channel).replace("{version}", version);
    }
}
