/*
 * Shows a splash screen that waits for a splash ad and then moves on to the home screen. onResume
 * sizes a bottom logo strip from the height left below a 9:16 area and restarts a five-tick timer.
 * The first tick creates and loads the ad view; if no ad has shown by the last tick, the activity
 * leaves. Ad failure, close and finish callbacks, and the timer's completion, all end in
 * gotoNextPage, which stops the timer, routes home and finishes. canJump makes a finish that
 * arrives while paused wait for the next onResume.
 */
package com.landevel.apps.mobile.edu.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.ad.AdManager;
import com.landevel.apps.mobile.edu.ad.BaseSplashView;
import com.landevel.apps.mobile.edu.base.BaseActivity;
import com.landevel.apps.mobile.edu.manager.RouterManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {
    /**
     * Full-screen container that the splash ad view is added to.
     */
    private FrameLayout mFlytRoot;
    private LinearLayout mLlytLogo;
    /**
     * Set once the ad reports it is showing, so the timer's completion no longer leaves the page.
     */
    private boolean hasLoadSuccess;
    /**
     * True only when the strip below the 9:16 area is at least 40 dp tall.
     */
    private boolean canShowLogo;
    private Disposable mTimerDisposable;
    /**
     * False until the first onResume and again while paused; onAdFinish leaves at once only when
     * this is true, otherwise it sets it so the next onResume leaves.
     */
    private boolean canJump = false;
    /**
     * Makes loadAd run once per activity, even though every onResume restarts the timer.
     */
    private boolean hasShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bars are hidden before the layout is set and hidden again whenever focus returns.
        hideStatusAndNavigationBar(true);
        setContentView(R.layout.activity_splash);
        mFlytRoot = findViewById(R.id.flyt_root);
        mLlytLogo = findViewById(R.id.llyt_logo);
    }

    @Override
    protected void onResume() {
        super.onResume();

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            // Real metrics include the system bar areas; if there is no display the metrics stay
            // zero and the size test below fails.
            display.getRealMetrics(metrics);
        }
        int width = metrics.widthPixels;
        // Example: 1080 x 2340 at density 3 gives a 1920 px area, so extra = 420 px = 140 dp, and
        // the logo strip becomes 420 px tall at the bottom.
        int height = (int) (width * 16f / 9f);
        int extra = metrics.heightPixels - height;
        if (extra / metrics.density >= 40) {
            canShowLogo = true;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, extra);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mLlytLogo.setLayoutParams(params);
        }

        // Restarted on each resume; hasShow stops a second ad load and hasLoadSuccess stops a
        // second fallback exit.
        startLoadTimer();
        // Only true here if onAdFinish arrived while the activity was paused.
        if (canJump) {
            gotoNextPage();
        }
        canJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    private void gotoNextPage() {
        // Disposing first keeps the timer's completion from calling this again after finish.
        cancelLoadTimer();
        RouterManager.gotoHomeActivity(this);
        finish();
    }

    private void loadAd() {
        // A new view is built on each call; with no view the page leaves at once.
        BaseSplashView splashView = AdManager.getInstance().getSplashView(this);
        if (splashView == null) {
            gotoNextPage();
            return;
        }
        splashView.setAdListener(new BaseSplashView.SplashAdListener() {
            @Override
            public void onAdApiCall(BaseSplashView splashView, boolean success, String message) {
                // A failed ad request leaves the splash immediately.
                if (!success) {
                    gotoNextPage();
                }
            }

            @Override
            public void onAdShow(BaseSplashView splashView, boolean success, String message) {
                if (success) {
                    // The logo stays only for a self-rendered ad when the strip is tall enough;
                    // for example, a 0 dp strip hides it even for a self-rendered ad.
                    if (!splashView.isSelfRendering() || !canShowLogo) {
                        mLlytLogo.setVisibility(View.GONE);
                    }
                    hasLoadSuccess = true;
                    // Stopping the timer keeps the four-second fallback from closing a visible ad.
                    cancelLoadTimer();
                } else {
                    gotoNextPage();
                }
            }

            @Override
            public void onAdClick(BaseSplashView splashView, boolean click) {
                // A click callback with false leaves the page.
                if (!click) {
                    gotoNextPage();
                }
            }

            @Override
            public void onAdFinish(BaseSplashView splashView) {
                // 跳过、自动跳转
                if (canJump) {
                    // Leaves now when resumed; when paused, it only sets canJump so the next
                    // onResume calls gotoNextPage.
                    gotoNextPage();
                } else {
                    canJump = true;
                }
            }
        });
        // Added at full size before loading, so the ad has a laid-out container to draw into.
        mFlytRoot.addView(splashView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashView.loadAd();
    }

    private void startLoadTimer() {
        cancelLoadTimer();
        // Emits 0 to 4 at 0, 1, 2, 3 and 4 seconds on the main thread, then completes right after
        // the last tick, so about four seconds are allowed for the ad to show.
        mTimerDisposable = Observable.intervalRange(0, 5, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                // If no ad has shown by completion, the splash gives up and goes home.
                cancelLoadTimer();
                if (!hasLoadSuccess) {
                    gotoNextPage();
                }
            }
        }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // Only the first tick starts the ad; later ticks just keep the countdown running.
                if (!hasShow) {
                    hasShow = true;
                    loadAd();
                }
            }
        });
    }

    private void cancelLoadTimer() {
        // Null before the first start, and disposing twice is skipped.
        if (mTimerDisposable != null && !mTimerDisposable.isDisposed()) {
            mTimerDisposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops tick and completion callbacks from touching a destroyed activity.
        cancelLoadTimer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these key codes, so back does not close the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus can bring the system bars back, so they are hidden again.
        if (hasFocus) {
            hideStatusAndNavigationBar(true);
        }
    }
}
