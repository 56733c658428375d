/*
 * Shows short toasts from any code without an activity, always through the application context
 * from TQApplication.
 */
package com.landevel.apps.mobile.edu.utils;

import android.widget.Toast;

import com.landevel.apps.mobile.edu.base.TQApplication;

/**
 * Short toasts on the application context. Call them on the main thread.
 */
public class ToastUtils {

    public static void showToast(String message) {
        Toast.makeText(TQApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A plain int picks this overload and is looked up as a string resource id, so a number meant
     * as text must be turned into a String first.
     */
    public static void showToast(int resId) {
        Toast.makeText(TQApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
