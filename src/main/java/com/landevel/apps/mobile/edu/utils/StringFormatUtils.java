/*
 * Turns a count of seconds into a zero-padded minutes-and-seconds label for display.
 */
package com.landevel.apps.mobile.edu.utils;

import java.util.Locale;

/**
 * Formats values for display.
 */
public class StringFormatUtils {

    /**
     * Seconds as "mm:ss", for example 125 gives "02:05". Minutes are not wrapped into hours, so
     * 3700 gives "61:40". Negative values count as 0.
     */
    public static String formatTimeSecond(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Locale.US keeps ASCII digits whatever the device language is. %02d pads to at least two
        // digits but never cuts, so the minutes can run to three or more.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
