/*
 * Reads display sizes and density, and switches a window to full-screen immersive mode. The
 * activity width goes through that activity's own window manager and leaves out system
 * decorations. The real-size and density getters all go through getRealMetrics, which needs no
 * activity and takes its context from TQApplication. Every getter fills fresh metrics on each call
 * and nothing is cached, so a rotation shows up on the next call.
 */
package com.landevel.apps.mobile.edu.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.base.TQApplication;

/**
 * Screen size and density look-ups, plus the system bar handling shared by activities and dialogs.
 */
public class SystemUIUtils {

    /**
     * Width in pixels of the activity's usable display area, without system decorations.
     */
    public static int getScreenWidth(Activity activity) {
        // A new DisplayMetrics on each call, filled from the default display. getMetrics gives the
        // app-usable size, so this width can be smaller than getScreenRealWidth.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Full physical width in pixels, including any area taken by system bars.
     */
    public static int getScreenRealWidth() {
        return getRealMetrics().widthPixels;
    }

    /**
     * Full physical height in pixels, including any area taken by system bars.
     */
    public static int getScreenRealHeight() {
        return getRealMetrics().heightPixels;
    }

    /**
     * Dots per inch, for example 480 on an xxhdpi screen.
     */
    public static float getScreenDensityDpi() {
        // densityDpi is an int and widens to float here, so 480 comes back as 480.0.
        return getRealMetrics().densityDpi;
    }

    /**
     * Logical density, which is densityDpi / 160, for example 3.0 on an xxhdpi screen.
     */
    public static float getScreenDensity() {
        return getRealMetrics().density;
    }

    /**
     * Falls back to the resources' metrics when the window service or its display is missing.
     */
    private static DisplayMetrics getRealMetrics() {
        Context context = TQApplication.getContext();
        DisplayMetrics metrics = new DisplayMetrics();
        // getSystemService can return null, and the next line checks for it before asking for a
        // display.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager == null ? null : windowManager.getDefaultDisplay();
        if (display != null) {
            display.getRealMetrics(metrics);
        } else {
            // setTo copies the resources' values into the new object, so callers never change the
            // resources' own instance. In this branch the "real" getters report the resources'
            // size, which may leave out the system bars.
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    /**
     * Hides the status and navigation bars of the given window. With autohide, bars swiped in by
     * the user hide again by themselves. A null window is ignored.
     */
    public static void hideStatusAndNavigationBar(Window window, boolean autohide) {
        // Below KitKat the method does nothing, and the bars stay as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (window != null) {
                // The two flag sets differ only in IMMERSIVE_STICKY versus IMMERSIVE. This decides
                // whether swiped-in bars hide again by themselves.
                int option = autohide ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                // setSystemUiVisibility replaces the decor view's whole flag set, so flags set
                // there earlier are dropped. The LAYOUT_ flags lay content out as if the bars were
                // absent.
                window.getDecorView().setSystemUiVisibility(option);

                // From Lollipop on, translucency is cleared and the bar colors are set directly.
                // KitKat relies on the translucent flags instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // The window-level FLAG_FULLSCREEN hides the status bar apart from the decor
                    // view's visibility flags above.
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // Both bars take the same color resource, read through the window's own
                    // context.
                    window.setStatusBarColor(window.getContext().getResources().getColor(R.color.statusbar_transparent));
                    window.setNavigationBarColor(window.getContext().getResources().getColor(R.color.statusbar_transparent));
                } else {
                    // KitKat has no call to color the bars, which came with Lollipop, so
                    // translucent flags let the window draw beneath them instead.
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }
    }
}
