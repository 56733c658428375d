/*
 * Holds the request token appended to the bid URL and the slot id used for each ad placement.
 */
package com.landevel.apps.mobile.edu.ad;

public class ApiAdConstant {
    public static final String TOKEN = "YOUR_AD_TOKEN";
    public static final String SPLASH_ID = "1008488034";
    public static final String BANNER_ID = "1009210490";
    public static final String NATIVT_ID = "1009098310";
    public static final String POP_ID = "1733156156";
}
