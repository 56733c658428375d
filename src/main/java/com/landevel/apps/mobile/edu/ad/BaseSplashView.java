/*
 * Provides the shared frame of a splash ad: the constructor inflates view_splash and looks up the
 * splash image, two logo views, a hot-area panel and a countdown label, while subclasses supply
 * getAdType, getAdGroup and onAdTime. A main-looper Handler runs a once-per-second countdown from
 * 5 down to 0 that startTimer begins and stopTimer cancels, reporting each value to onAdTime.
 * Outcomes reach the SplashAdListener through onAdApiCall, onAdShow, onAdClick and onAdFinish,
 * each of which calls destroy() first on failure. isFinish makes onAdFinish notify the listener
 * only once unless a subclass resets it.
 */
package com.landevel.apps.mobile.edu.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.utils.GlideUtis;
import com.landevel.apps.mobile.edu.utils.ImageLoaderUtils;

public abstract class BaseSplashView extends FrameLayout {

    private static final int TIMER_COUNT = 1;
    /**
     * The %d placeholder takes an integer, such as a countdown value from onAdTime.
     */
    protected static final String SKIP_TEXT = "点击跳过 %d";
    public String mAdId;

    protected Activity mActivity;
    protected SplashAdListener mListener;
    /**
     * Seconds left in the countdown; written by startTimer and decremented by the handler on the
     * main thread.
     */
    private int mTime;

    protected RelativeLayout mRlytSplash;
    protected ImageView mIvSplash;
    private ImageView mIvPlatformLogo;
    private ImageView mIvAdLogo;

    protected LinearLayout mLlytHotArea;
    private TextView mTvHotArea;
    protected TextView mTvSplashTimer;
    private boolean isTiming;
    /**
     * Example run: startTimer sets mTime to 5 and posts a message; each tick calls onAdTime with
     * the current value and, if it is not 0, decrements and reposts after 1000 ms, so onAdTime
     * receives 5, 4, 3, 2, 1, 0 over about five seconds. The isTiming check drops a tick that was
     * already dispatched after stopTimer.
     */
    private Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (isTiming && msg.what == TIMER_COUNT) {
                onAdTime(mTime);
                if (mTime == 0) {
                    mTimerHandler.removeMessages(TIMER_COUNT);
                } else {
                    mTime--;
                    mTimerHandler.sendEmptyMessageDelayed(TIMER_COUNT, 1000);
                }
            }
        }
    };

    /**
     * Guards onAdFinish so the listener's onAdFinish runs at most once while this stays true.
     */
    protected boolean isFinish;

    /**
     * Sizes the platform logo to a fixed 14 dp height with width from the image ratio; unlike the
     * pop view it does not change visibility, and failure leaves the view as inflated.
     */
    private GlideUtis.ImageLoadingExtendListener mPlatformLogoLoadListener = new GlideUtis.ImageLoadingExtendListener() {

        @Override
        public void onLoadingStarted() {

        }

        @Override
        public void onLoadingReady(int width, int height) {
            int dpHeight = ImageLoaderUtils.dip2px(14);
            mIvPlatformLogo.setLayoutParams(new LinearLayout.LayoutParams((int) (width * dpHeight * 1f / height), dpHeight));
        }

        @Override
        public void onLoadingFailed(String msg) {

        }

    };

    private GlideUtis.ImageLoadingExtendListener mAdLogoLoadListener = new GlideUtis.ImageLoadingExtendListener() {

        @Override
        public void onLoadingStarted() {

        }

        @Override
        public void onLoadingReady(int width, int height) {
            int dpHeight = ImageLoaderUtils.dip2px(14);
            mIvAdLogo.setLayoutParams(new LinearLayout.LayoutParams((int) (width * dpHeight * 1f / height), dpHeight));
        }

        // Fallback when the ad logo fails to load: the bundled ic_ad image at 26 by 14 dp.
        @Override
        public void onLoadingFailed(String msg) {
            mIvAdLogo.setLayoutParams(new LinearLayout.LayoutParams(ImageLoaderUtils.dip2px(26), ImageLoaderUtils.dip2px(14)));
            mIvAdLogo.setImageResource(R.mipmap.ic_ad);
        }

    };

    public BaseSplashView(Activity context, String id) {
        super(context);
        this.mActivity = context;
        this.mAdId = id;

        LayoutInflater.from(context).inflate(R.layout.view_splash, this, true);
        mRlytSplash = findViewById(R.id.rlyt_splash);
        mIvSplash = findViewById(R.id.iv_splash);
        mIvPlatformLogo = findViewById(R.id.iv_platform_logo);
        mIvAdLogo = findViewById(R.id.iv_ad_logo);
        mLlytHotArea = findViewById(R.id.llyt_hot_area);
        mTvHotArea = findViewById(R.id.tv_hot_area);
        mTvSplashTimer = findViewById(R.id.tv_splash_timer);
    }

    public void setAdListener(SplashAdListener adListener) {
        mListener = adListener;
    }

    /**
     * Does nothing here; loading is left to subclass overrides.
     */
    public void loadAd() {

    }

    /**
     * Removing pending ticks before posting a new one keeps a restart from running two chains that
     * would tick twice per second.
     */
    protected void startTimer() {
        isTiming = true;
        mTime = 5;
        mTimerHandler.removeMessages(TIMER_COUNT);
        mTimerHandler.sendEmptyMessage(TIMER_COUNT);
    }

    /**
     * Clears every pending message and callback on this handler, not just timer ticks.
     */
    protected void stopTimer() {
        isTiming = false;
        mTimerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Failure calls destroy() before the listener is notified; success changes no state here.
     */
    protected void onAdApiCall(boolean isCalled, String msg) {
        if (!isCalled) {
            destroy();
        }
        if (mListener != null) {
            mListener.onAdApiCall(this, isCalled, msg);
        }
    }

    protected void onAdShow(boolean isShowed, String msg) {
        if (!isShowed) {
            destroy();
        }
        if (mListener != null) {
            mListener.onAdShow(this, isShowed, msg);
        }
    }

    protected void onAdClick(boolean isClicked) {
        if (!isClicked) {
            destroy();
        }
        if (mListener != null) {
            mListener.onAdClick(this, isClicked);
        }
    }

    /**
     * destroy() runs on every call, while the listener's onAdFinish runs only on the first call
     * that finds a listener set; a call with no listener does not set isFinish.
     */
    protected void onAdFinish() {
        destroy();
        if (mListener != null && !isFinish) {
            isFinish = true;
            mListener.onAdFinish(this);
        }
    }

    /**
     * Default answers for subclasses to override: not self-rendering, with no title and no schema.
     */
    public boolean isSelfRendering() {
        return false;
    }

    public String getAdId() {
        return mAdId;
    }

    public String getTitle() {
        return null;
    }

    /**
     * Only String and Integer sources are handled; any other value leaves the view as inflated.
     */
    protected <T> void setPlatformLogo(T platformLogo) {
        if (platformLogo instanceof String) {
            GlideUtis.loadImage(mActivity, mIvPlatformLogo, (String) platformLogo, mPlatformLogoLoadListener);
        } else if (platformLogo instanceof Integer) {
            GlideUtis.loadImage(mActivity, mIvPlatformLogo, ((Integer) platformLogo).intValue(), mPlatformLogoLoadListener);
        }
    }

    /**
     * Any value other than a String or Integer, including null, shows the 26 by 14 dp ic_ad
     * fallback right away.
     */
    protected <T> void setAdLogo(T adLogo) {
        if (adLogo instanceof String) {
            GlideUtis.loadImage(mActivity, mIvAdLogo, (String) adLogo, mAdLogoLoadListener);
        } else if (adLogo instanceof Integer) {
            GlideUtis.loadImage(mActivity, mIvAdLogo, ((Integer) adLogo).intValue(), mAdLogoLoadListener);
        } else {
            mIvAdLogo.setLayoutParams(new LinearLayout.LayoutParams(ImageLoaderUtils.dip2px(26), ImageLoaderUtils.dip2px(14)));
            mIvAdLogo.setImageResource(R.mipmap.ic_ad);
        }
    }

    protected void showHotArea(String area) {
        mLlytHotArea.setVisibility(VISIBLE);
        // A null or empty area falls back to the click_to_app_or_detail string resource.
        String text = TextUtils.isEmpty(area) ? mActivity.getString(R.string.click_to_app_or_detail) : area;
        mTvHotArea.setText(text);
    }

    public abstract String getAdType();

    public abstract AdGroup getAdGroup();

    public String getSchema() {
        return null;
    }

    /**
     * Receives each countdown value from 5 down to 0 on the main thread while the timer runs.
     */
    protected abstract void onAdTime(int time);

    /**
     * Empty here; the failure and finish callbacks call it so that subclasses can release their
     * resources.
     */
    public void destroy() {

    }

    public interface SplashAdListener {
        void onAdApiCall(BaseSplashView adView, boolean isCalled, String msg);

        void onAdShow(BaseSplashView adView, boolean isShowed, String msg);

        void onAdClick(BaseSplashView adView, boolean isClicked);

        void onAdFinish(BaseSplashView adView);
    }

}
