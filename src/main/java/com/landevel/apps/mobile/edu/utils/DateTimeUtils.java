/*
 * Compares a stored millisecond time with the current day, by calendar date in the default time
 * zone.
 */
package com.landevel.apps.mobile.edu.utils;

import com.landevel.apps.mobile.edu.manager.SharedPreferencesManager;

import java.util.Calendar;

/**
 * Date checks in the device's local time zone.
 */
public class DateTimeUtils {

    /**
     * Whether the stored pop ad time falls on today. The never-set value 0 reads as not today.
     */
    public static boolean isSameDay() {
        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(SharedPreferencesManager.getPopAdTime());
        Calendar now = Calendar.getInstance();
        // Both year and day of year must match; day of year alone would also match the same date
        // in another year.
        return stored.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && stored.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
