/*
 * Collects device identifiers and the last known location with one pattern: check the needed
 * permission, read from the system service, and turn null, placeholder values and any exception
 * into "" (or null for location), printing the stack trace. The MAC look-up tries the wlan0
 * network interface first and falls back to WifiManager. IMEI and IMSI share fromTelephony, which
 * applies a reader passed in for each identifier to the TelephonyManager. No state is kept, so
 * every call reads the system afresh.
 */
package com.landevel.apps.mobile.edu.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Device identifiers and location for ad requests. Each identifier is "" when the device, a missing
 * permission or the Android version gives none; none of them returns null or throws.
 */
public class DeviceUtil {

    /**
     * Android 6 and later answer this value instead of the real address, so it counts as none.
     */
    private static final String FAKE_MAC = "02:00:00:00:00:00";

    /**
     * The Wi-Fi MAC address in the form "aa:bb:cc:dd:ee:ff".
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        // Starting from "" means any failure in the interface scan leads to the WifiManager
        // fallback below.
        String mac = "";
        try {
            // Any exception here, including one from the interface enumeration, is caught below
            // and leaves mac empty.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Only the Wi-Fi interface named wlan0 counts; all other interfaces are skipped.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address != null && address.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : address) {
                        if (builder.length() > 0) {
                            builder.append(':');
                        }
                        // Masking gives a value from 0 to 255, printed as exactly two lower-case
                        // hex digits. For example, byte -1 becomes 255 and prints as "ff", and
                        // byte 10 prints as "0a".
                        builder.append(String.format("%02x", b & 0xff));
                    }
                    mac = builder.toString();
                }
                // The scan stops at the first wlan0, even when it gives no address.
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback also runs when the interface gave the placeholder address, since it may
        // still report a real one.
        if (mac.isEmpty() || FAKE_MAC.equals(mac)) {
            try {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
                if (info != null && info.getMacAddress() != null) {
                    // Lower-cased to match the format built by the interface scan.
                    mac = info.getMacAddress().toLowerCase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Either path can still end on the placeholder, so it is checked once more here.
        return FAKE_MAC.equals(mac) ? "" : mac;
    }

    /**
     * Needs READ_PHONE_STATE. From Android 10 on, ordinary apps are refused and get "".
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI(Context context) {
        // getImei exists from Android 8; older versions read the same identifier through
        // getDeviceId.
        return fromTelephony(context, tm -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId());
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            // ANDROID_ID needs no permission; a null answer is turned into "".
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Needs READ_PHONE_STATE and a SIM. From Android 10 on, ordinary apps are refused and get "".
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMSI(Context context) {
        // getSubscriberId gives null without a SIM, which fromTelephony turns into "".
        return fromTelephony(context, TelephonyManager::getSubscriberId);
    }

    /**
     * A TelephonyManager value that needs READ_PHONE_STATE, or "" without the permission, the
     * service or a value.
     */
    private static String fromTelephony(Context context, Function<TelephonyManager, String> read) {
        // Checking first avoids a SecurityException on versions where the permission alone is
        // enough. From Android 10 on the call can still throw, and the catch turns that into "".
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The reader only runs when the service exists, so read never sees a null manager.
            String value = tm == null ? null : read.apply(tm);
            return value == null ? "" : value;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The hardware serial number. From Android 8 on it needs READ_PHONE_STATE, and from Android 10
     * on ordinary apps are refused. Build.UNKNOWN counts as none.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getSerial(Context context) {
        String serial = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    // Build.getSerial exists from Android 8 and enforces the permission, so it is
                    // only called when the permission is held.
                    serial = Build.getSerial();
                }
            } else {
                // Before Android 8 the serial is a plain field that needs no permission.
                serial = Build.SERIAL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Catches both a failed read that left null and the Build.UNKNOWN placeholder.
        if (serial == null || Build.UNKNOWN.equals(serial)) {
            return "";
        }
        return serial;
    }

    /**
     * The newest fix any enabled provider remembers, or null when location permission is missing
     * or no provider has one. It never triggers a new fix.
     */
    @SuppressLint("MissingPermission")
    public static Location getLastKnownLocation(Context context) {
        // Either fine or coarse permission is enough; only when both are missing does the method
        // give up.
        if (!hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return null;
            }
            Location best = null;
            // getProviders(true) lists only enabled providers, so a disabled one is never asked.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Newer means a larger getTime. For example, a network fix at time 2000 beats a
                // GPS fix at time 1000. On equal times the provider listed first is kept.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also covers the app's own process, so this reports what the
        // app itself holds when called from its own code.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
