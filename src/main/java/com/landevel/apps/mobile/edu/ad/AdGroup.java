package com.landevel.apps.mobile.edu.ad;

/**
 * 广告渠道
 */
public enum AdGroup {
    /**
     * BEVA，自家API渠道
     */
    BEVA,

    /**
     * 穿山甲SDK
     */
    UNION,

    /**
     * Rose106SDK
     */

    ALLIANCE,
}
