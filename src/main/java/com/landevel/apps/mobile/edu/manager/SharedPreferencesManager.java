/*
 * Persists app flags and counters in one private SharedPreferences file named by SP. Each value
 * has a private key constant, a getter that supplies a default when the key is absent, and a
 * setter that writes through commit. commit finishes the write synchronously before the setter
 * returns, so callers block on disk I/O.
 */
package com.landevel.apps.mobile.edu.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.landevel.apps.mobile.edu.base.TQApplication;
import com.landevel.apps.mobile.edu.player.PlayerConstants;

public class SharedPreferencesManager {

    /**
     * Public and non-final: reassigning it makes every later read and write use a different file,
     * and earlier values stay behind in the old one.
     */
    public static String SP = "landevel";

    /**
     * Each call returns a fresh editor, so every setter commits independently, and the boolean
     * result of commit is discarded.
     */
    private static SharedPreferences.Editor getEdit() {
        return TQApplication.getContext().getSharedPreferences(SP, Context.MODE_PRIVATE).edit();
    }

    private static SharedPreferences getSharedPreferences() {
        return TQApplication.getContext().getSharedPreferences(SP, Context.MODE_PRIVATE);
    }


    private static final String IS_AGREEAGREEMENT = "is_agree_agreement";

    /**
     * 是否同意隐私协议
     */
    public static boolean isAgreeAgreement() {
        // False until setAgreeAgreement(true) has been committed, so a fresh install starts
        // without agreement.
        return getSharedPreferences().getBoolean(IS_AGREEAGREEMENT, false);
    }

    public static void setAgreeAgreement(boolean isAgreeAgreement) {
        getEdit().putBoolean(IS_AGREEAGREEMENT, isAgreeAgreement).commit();
    }

    private static final String AUDIO_LOOP_TYPE = "audio_loop_type";

    /**
     * 音频循环播放的方式
     */
    public static int getAudioLoopType() {
        // Defaults to list looping if no mode has been saved yet.
        return getSharedPreferences().getInt(AUDIO_LOOP_TYPE, PlayerConstants.AUDIO_LOOP_LIST);
    }

    public static void setAudioLoopType(int loopType) {
        getEdit().putInt(AUDIO_LOOP_TYPE, loopType).commit();
    }

    private static final String LAST_ASK_PHONE_PERMISSION_TIME = "last_ask_phone_permission_time"; //最后一次申请电话权限的时间

    public static long getLastAskPhonePermissionTime() {
        // 0 means that no request time has been stored yet.
        return getSharedPreferences().getLong(LAST_ASK_PHONE_PERMISSION_TIME, 0);
    }

    public static void setLastAskPhonePermissionTime(long time) {
        getEdit().putLong(LAST_ASK_PHONE_PERMISSION_TIME, time).commit();
    }

    private static final String IS_FIRST_REQUEST_PHONESTATE_PERMISSION = "is_first_request_phone_state_permission"; //是否是第一次申请电话权限

    public static boolean isFirstRequestPhoneStatePemission() {
        // Defaults to true, so a fresh install reports a first request until the setter records
        // false.
        return getSharedPreferences().getBoolean(IS_FIRST_REQUEST_PHONESTATE_PERMISSION, true);
    }

    public static void setFirstRequestPhoneStatePemission(boolean isFirst) {
        getEdit().putBoolean(IS_FIRST_REQUEST_PHONESTATE_PERMISSION, isFirst).commit();
    }

    private static final String CAN_REQUEST_LOCATION_PEMISSION = "can_request_location_permission"; //是否可以申请位置权限

    public static boolean canRequestLocationPemission() {
        // Defaults to true; only an explicitly stored false turns this flag off.
        return getSharedPreferences().getBoolean(CAN_REQUEST_LOCATION_PEMISSION, true);
    }

    public static void setCanRequestLocationPermission(boolean can) {
        getEdit().putBoolean(CAN_REQUEST_LOCATION_PEMISSION, can).commit();
    }

    private static final String IS_FIRST_REQUEST_LOCATION_PERMISSION = "is_first_request_location_permission";

    public static boolean isFirstRequestLocationPemission() {
        return getSharedPreferences().getBoolean(IS_FIRST_REQUEST_LOCATION_PERMISSION, true);
    }

    public static void setFirstRequestLocationPemission(boolean isFirst) {
        getEdit().putBoolean(IS_FIRST_REQUEST_LOCATION_PERMISSION, isFirst).commit();
    }

    private static final String POPUP_AD_TIME = "pop_ad_time";

    public static long getPopAdTime() {
        // Popup ad time and count both default to 0 and are stored under separate keys, so a
        // caller that updates both makes two commits.
        return getSharedPreferences().getLong(POPUP_AD_TIME, 0);
    }

    public static void setPopAdTime(long time) {
        getEdit().putLong(POPUP_AD_TIME, time).commit();
    }

    private static final String POPUP_AD_COUNT = "pop_ad_count";

    public static int getPopAdCount() {
        return getSharedPreferences().getInt(POPUP_AD_COUNT, 0);
    }

    public static void setPopAdCount(int count) {
        getEdit().putInt(POPUP_AD_COUNT, count).commit();
    }

    private static final String IS_FIRSTLOAD_APP = "is_first_load_app";

    public static boolean isFirsLoadApp() {
        // True on a fresh install until setFirstloadApp(false) is committed.
        return getSharedPreferences().getBoolean(IS_FIRSTLOAD_APP, true);
    }

    public static void setFirstloadApp(boolean isFirst) {
        getEdit().putBoolean(IS_FIRSTLOAD_APP, isFirst).commit();
    }


}
