/*
 * Answers connectivity questions from ConnectivityManager's active NetworkInfo, and gives the SIM
 * operator from TelephonyManager. getActiveNetworkInfo is the shared path: it catches any
 * exception and returns null, so every caller treats an unreadable state like no network.
 * isNetworkAvailable uses the application context, while the others take one as a parameter.
 * Nothing is cached, so each call reads the current state.
 */
package com.landevel.apps.mobile.edu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.landevel.apps.mobile.edu.base.TQApplication;

/**
 * Connection state and carrier look-ups.
 */
public class NetworkUtils {

    /**
     * These four strings are the only non-empty values getCurrentNetworkType returns, so callers
     * compare against exactly these spellings.
     */
    private static final String NETWORK_WIFI = "wifi";
    private static final String NETWORK_2G = "2G";
    private static final String NETWORK_3G = "3G";
    private static final String NETWORK_4G = "4G";

    /**
     * Whether the active network is connected. False when there is none or it cannot be read.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo(TQApplication.getContext());
        // A network that is still connecting is not connected yet, so it reads as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "2G", "3G" or "4G" for the active connection, and "" when there is none or its kind
     * is not one of these (for example ethernet or 5G).
     */
    public static String getCurrentNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Same rule as isNetworkAvailable: no network, or one that is only connecting, gives "".
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Wi-Fi is decided by type alone; its subtype is not looked at.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any other type, such as ethernet or Bluetooth, gives "" before the subtype switch.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "";
        }
        // The subtype is one of TelephonyManager's NETWORK_TYPE values and needs no permission.
        switch (info.getSubtype()) {
            // The slowest generation, including CDMA and GSM.
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            // Includes the EVDO, HSPA and TD_SCDMA families, so each of these gives "3G".
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            // LTE is the only subtype mapped to 4G.
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                // NETWORK_TYPE_UNKNOWN and every subtype not listed above also give "".
                return "";
        }
    }

    /**
     * MCC+MNC of the SIM, for example "46000", or "" when there is no SIM or it cannot be read.
     */
    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Only null is replaced; an empty string from the telephony service is passed on
                // as it is.
                String operator = tm.getSimOperator();
                if (operator != null) {
                    return operator;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // getActiveNetworkInfo answers null when there is no default network, which
                // callers treat as no network.
                return cm.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
