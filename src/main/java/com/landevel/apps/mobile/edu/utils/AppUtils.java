/*
 * Both look-ups catch every exception and fall back to "", so callers always get a non-null
 * string, even if the package manager fails.
 */
package com.landevel.apps.mobile.edu.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the app's own package information.
 */
public class AppUtils {

    /**
     * The versionName of the installed package, for example "1.0.1", or "" if it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 is enough because only versionName is read; a versionName missing from the
            // manifest comes back null and becomes "".
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The "UMENG_CHANNEL" meta-data of the application, or "" when it is absent.
     */
    public static String getUmengChannel(Context context) {
        try {
            // GET_META_DATA is required; without it metaData is not loaded and the channel would
            // always read as "".
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    // String.valueOf covers meta-data values that Android stores as numbers. For
                    // example, a channel written as 100 is read as an Integer and becomes "100".
                    return String.valueOf(channel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
