/*
 * Loop-mode values that AudioPlayerManager reads when a track finishes.
 */
package com.landevel.apps.mobile.edu.player;

public class PlayerConstants {

    // 音频循环类型
    /** 列表循环*/
    public static final int AUDIO_LOOP_LIST = 1;

    /** 单曲循环 */
    public static final int AUDIO_LOOP_SINGLE = 2;

    /** 随机循环 */
    public static final int AUDIO_LOOP_RANDOM = 3;
}
