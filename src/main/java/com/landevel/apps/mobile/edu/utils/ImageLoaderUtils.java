/*
 * Converts density-independent sizes to pixels using the display metrics of the application
 * context, so the result follows the current screen density.
 */
package com.landevel.apps.mobile.edu.utils;

import com.landevel.apps.mobile.edu.base.TQApplication;

/**
 * Size conversions for laying out images and views.
 */
public class ImageLoaderUtils {

    /**
     * Converts dp to pixels with the screen density, rounded. For example 10 dp is 30 px at
     * density 3.0.
     */
    public static int dip2px(float dp) {
        float density = TQApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds half up for positive sizes. For example, 1.5 dp at
        // density 3.0 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * density + 0.5f);
    }
}
