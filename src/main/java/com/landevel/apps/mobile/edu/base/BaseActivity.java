/*
 * Shared helpers for activities: window styling, done either through SystemUIUtils or directly on
 * the window's flags, a loading overlay, and a null-tolerant dispose for RxJava subscriptions.
 * showLoadingView adds the overlay to the content frame and cancelLoadingView removes it.
 * mLoadingView is the only state and pairs these two calls, so they may be called in any order and
 * repeated without stacking overlays or failing.
 */
package com.landevel.apps.mobile.edu.base;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.landevel.apps.mobile.edu.utils.SystemUIUtils;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Base for the app's screens: system bar styling, a full-screen loading indicator and disposal of
 * RxJava subscriptions.
 */
public class BaseActivity extends Activity {

    /**
     * The loading overlay while it is shown, null otherwise. At most one is attached at a time.
     */
    private FrameLayout mLoadingView;

    /**
     * Hides the status and navigation bars of this activity's window. With autohide, bars swiped
     * in by the user hide again by themselves.
     */
    protected void hideStatusAndNavigationBar(boolean autohide) {
        SystemUIUtils.hideStatusAndNavigationBar(getWindow(), autohide);
    }

    /**
     * Paints the status bar with the given ARGB color. lightStatusBar asks for dark status bar
     * icons, for use on light colors; that flag needs Marshmallow.
     */
    protected void setStatusBarBackground(int color, boolean lightStatusBar) {
        Window window = getWindow();
        // getWindow can return null for an activity that is not attached yet; the method then does
        // nothing.
        if (window == null) {
            return;
        }
        // A window's status bar color only shows when FLAG_TRANSLUCENT_STATUS is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both flags are changed before the color is
        // applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Read-modify-write keeps the other system UI flags already set, such as hide flags,
            // and toggles only the light-status-bar bit.
            int visibility = decorView.getSystemUiVisibility();
            if (lightStatusBar) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(visibility);
        }
    }

    /**
     * Covers the content with a centered progress bar. The overlay is clickable, so it also blocks
     * taps on the views below. Calling this again while it is shown changes nothing.
     */
    protected void showLoadingView() {
        if (mLoadingView != null) {
            return;
        }
        ViewGroup content = findViewById(android.R.id.content);
        // Without the content frame nothing is added and mLoadingView stays null, so a later call
        // can try again.
        if (content == null) {
            return;
        }
        mLoadingView = new FrameLayout(this);
        mLoadingView.setClickable(true);
        ProgressBar progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mLoadingView.addView(progressBar, params);
        // Added last, so it is drawn above the existing content; MATCH_PARENT in both directions
        // makes it cover, and swallow taps on, the whole frame.
        content.addView(mLoadingView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the overlay added by showLoadingView. Safe to call when none is shown.
     */
    protected void cancelLoadingView() {
        if (mLoadingView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mLoadingView.getParent();
        // The parent is null if the overlay was already detached elsewhere. The reference is
        // cleared either way, so showLoadingView can add a new one.
        if (parent != null) {
            parent.removeView(mLoadingView);
        }
        mLoadingView = null;
    }

    /**
     * Disposes the subscription unless it is null or already disposed.
     */
    protected void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
