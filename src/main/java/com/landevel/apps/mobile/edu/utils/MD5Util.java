/*
 * Produces the hex MD5 digest of a string and never throws; null input or a digest failure gives
 * "".
 */
package com.landevel.apps.mobile.edu.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as text.
 */
public class MD5Util {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, 32 characters. "" gives the digest of the empty
     * string, while null gives "".
     */
    public static String getStringMD5(String value) {
        if (value == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Encoding as UTF-8 makes the digest the same on every device, whatever its default
            // charset.
            byte[] bytes = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            // MD5 gives 16 bytes, and two hex digits per byte make the 32 characters.
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The mask gives 0 to 255, so each byte prints as exactly two digits. For example,
                // byte -1 prints "ff" and byte 5 prints "05".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
