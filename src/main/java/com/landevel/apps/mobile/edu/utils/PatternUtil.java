/*
 * Checks that a string is made only of ASCII digits, using one compiled regular expression that
 * every call shares.
 */
package com.landevel.apps.mobile.edu.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * String format checks.
 */
public class PatternUtil {

    /**
     * matches() must cover the whole input, so "12a" fails. There is no length limit, so a digit
     * string too long for a long still passes.
     */
    private static final Pattern NUMBER = Pattern.compile("[0-9]+");

    /**
     * True only for a non-empty string of the digits 0-9, such as "1008488034". Signs, spaces and
     * decimal points fail.
     */
    public static boolean isNumber(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return NUMBER.matcher(value).matches();
    }
}
