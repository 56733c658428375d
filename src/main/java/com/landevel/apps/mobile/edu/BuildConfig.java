package com.landevel.apps.mobile.edu;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.landevel.apps.mobile.edu";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "android_vivo";
    public static final boolean LOG_DEBUG = false;
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.0.1";
}
