/*
 * Holds a string constant shared by the ad code.
 */
package com.landevel.apps.mobile.edu.ad;

public class ADConstants {
    public static final String AD_SPIN = "ad_spin";


}
