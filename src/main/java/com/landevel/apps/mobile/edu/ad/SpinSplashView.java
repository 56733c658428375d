/*
 * Fetches one splash ad for the numeric ad id off the main thread, loads its first image, and only
 * once that image is ready sizes the image view, starts the countdown, attaches click and touch
 * listeners and fires the impression URLs. The touch listener stores the last down and up
 * coordinates and times, which reportClick substitutes into the click-tracking URLs. A click on
 * the image opens the deeplink when present, reporting its success or failure, and otherwise, or
 * on failure, opens the click URL in a web view. destroy stops the timer and disposes the pending
 * request.
 */
package com.landevel.apps.mobile.edu.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.manager.RouterManager;
import com.landevel.apps.mobile.edu.utils.GlideUtis;
import com.landevel.apps.mobile.edu.utils.PatternUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

public class SpinSplashView extends BaseSplashView implements
        View.OnClickListener, View.OnTouchListener {

    private AdBean mAdBean;

    /**
     * Coordinates and times of the last ACTION_DOWN and ACTION_UP on the splash image; they stay
     * zero until the first touch and are only read by reportClick.
     */
    private float mDownX, mDownY, mUpX, mUpY;
    private long mDownTime, mUpTime;

    /**
     * Subscription to the ad request, kept so destroy can dispose it and the callbacks no longer
     * run against a torn-down view.
     */
    private Disposable mDisposable;

    public SpinSplashView(Activity activity, String adId) {
        super(activity, adId);

    }

    @Override
    public void loadAd() {
        super.loadAd();

        loadSplash();
    }

    private void loadSplash() {
        // A non-numeric id falls back to 0, so "1203" requests ad 1203 while "abc" requests ad 0.
        // The request runs on the io scheduler and the callbacks on the main thread because they
        // touch views.
        mDisposable = ApiAdManager.getSplashAdInfo(PatternUtil.isNumber(mAdId) ? Integer.parseInt(mAdId) : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdBean>() {
                    @Override
                    public void accept(AdBean bean) throws Exception {
                        // The API call counts as successful before the image loads; a later image
                        // failure is reported separately through onAdShow(false, ...).
                        onAdApiCall(true, null);

                        mAdBean = bean;

                        List<String> imgs = mAdBean.getImages();
                        // With a null or empty image list a null URL is passed on, and the outcome
                        // is left to GlideUtis and mImageLoadingListener.
                        String imgUrl = null;
                        if (null != imgs && !imgs.isEmpty()) {
                            imgUrl = imgs.get(0);
                        }
                        GlideUtis.loadImage(mActivity, mIvSplash, imgUrl, mImageLoadingListener);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // A request error is reported only to onAdApiCall; no image is loaded and
                        // no listeners are attached, so the ad never shows.
                        onAdApiCall(false, e.getMessage());
                    }
                });
    }

    @Override
    public void destroy() {
        super.destroy();

        stopTimer();

        if (null != mDisposable && !mDisposable.isDisposed())
            mDisposable.dispose();
    }

    @Override
    public AdGroup getAdGroup() {
        return AdGroup.ALLIANCE;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The image and the hot area count as an ad click, and the timer text counts as a skip
        // (onAdClick(false)). mAdBean is already set here, because the click listeners are only
        // attached in onLoadingReady, after a successful response.
        if (id == R.id.iv_splash || id == R.id.llyt_hot_area) {
            onAdClick(true);

            // Click URLs are sent before navigating, using the coordinates onTouch recorded for
            // this tap.
            reportClick();

            String deeplinkUrl = mAdBean.getDeeplink_url();
            // With no deeplink, the click URL opens in the in-app web view.
            if (TextUtils.isEmpty(deeplinkUrl)) {
                RouterManager.gotoWebviewActivity(mActivity, mAdBean.getClick_url());
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(deeplinkUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mActivity.startActivity(intent);

                    reportDeeolinkSuccess();
                } catch (Exception e) {
                    e.printStackTrace();

                    reportDeeolinkFail();

                    RouterManager.gotoWebviewActivity(mActivity, mAdBean.getClick_url());
                }
            }
        } else if (id == R.id.tv_splash_timer) {
            onAdClick(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            mDownTime = System.currentTimeMillis();
        } else if (action == MotionEvent.ACTION_UP) {
            mUpX = event.getX();
            mUpY = event.getY();
            mUpTime = System.currentTimeMillis();
        }

        // Returning false leaves the event unconsumed, so the image's own touch handling still
        // runs and delivers onClick for the same tap.
        return false;
    }

    private GlideUtis.ImageLoadingExtendListener mImageLoadingListener = new GlideUtis.ImageLoadingExtendListener() {
        @Override
        public void onLoadingReady(int width, int height) {
            // The countdown starts only after the image is ready, so a slow or failed image load
            // never runs the timer.
            startTimer();

            WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                display.getRealMetrics(displayMetrics);
            }
            int realWidth = displayMetrics.widthPixels;
            int realHeight = displayMetrics.heightPixels;

            // Height the image would need at 9:16 for the full real screen width. On 1080x2400 at
            // density 2.75 this is 1920, leaving 480 px ≈ 174 dp, so the image is fixed at 1920 px
            // and leaves room below. On 1080x1920 nothing is left, so the image fills the parent.
            int defaultHeight = (int) (realWidth * 16f / 9f);
            int leftHeight = realHeight - defaultHeight;
            float density = displayMetrics.density;
            float leftDP = leftHeight / density;
            RelativeLayout.LayoutParams ivSplashLP;
            if (leftDP >= 40f) {
                ivSplashLP = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, defaultHeight);
            } else {
                ivSplashLP = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            mIvSplash.setLayoutParams(ivSplashLP);

            // The ad's icon is used as the platform logo and the ad logo is cleared.
            setPlatformLogo(mAdBean.getIcon_url());
            setAdLogo(null);

            // Listeners are attached only now, so no click or skip can arrive before mAdBean and
            // the image are ready.
            mTvSplashTimer.setOnClickListener(SpinSplashView.this);
            mIvSplash.setOnClickListener(SpinSplashView.this);
            mIvSplash.setOnTouchListener(SpinSplashView.this);

            onAdShow(true, null);

            reportShow();
        }

        @Override
        public void onLoadingFailed(String message) {
            // An image failure is reported as a failed show; no timer, listeners or impressions
            // follow.
            onAdShow(false, message);
        }

        @Override
        public void onLoadingStarted() {

        }
    };

    @Override
    protected void onAdTime(int time) {
        // A tick of 0 ends the ad; any other value is shown as the remaining count formatted into
        // SKIP_TEXT.
        if (time == 0) {
            onAdFinish();
        } else {
            mTvSplashTimer.setText(String.format(Locale.getDefault(), SKIP_TEXT, time));
        }
    }

    /**
     * Each impression URL is requested as is, and a null list sends nothing.
     */
    private void reportShow() {
        List<String> list = mAdBean.getImpression_urls();
        if (null != list) {
            for (String adUrl :
                    list) {
                ApiAdManager.reportAd(adUrl);
            }
        }
    }

    /**
     * Each click URL is sent with the image's current size and the recorded touch data, for the
     * macro substitution that reportAdWithMacro performs.
     */
    private void reportClick() {
        List<String> list = mAdBean.getClick_urls();
        if (null != list) {
            for (String adUrl :
                    list) {
                ApiAdManager.reportAdWithMacro(adUrl, mIvSplash.getWidth(), mIvSplash.getHeight(),
                        mDownX, mDownY, mDownTime, mUpX, mUpY, mUpTime);
            }
        }
    }

    /**
     * Sent only after startActivity for the deeplink returned without throwing.
     */
    private void reportDeeolinkSuccess() {
        List<String> list = mAdBean.getDeeplink_success_urls();
        if (null != list) {
            for (String adUrl :
                    list) {
                ApiAdManager.reportAd(adUrl);
            }
        }
    }

    /**
     * Sent when opening the deeplink threw, just before the web-view fallback.
     */
    private void reportDeeolinkFail() {
        List<String> list = mAdBean.getDeeplink_fail_urls();
        if (null != list) {
            for (String adUrl :
                    list) {
                ApiAdManager.reportAd(adUrl);
            }
        }
    }

    @Override
    public String getTitle() {
        // Null until the ad response has arrived.
        return null != mAdBean ? mAdBean.getTitle() : null;
    }

    @Override
    public boolean isSelfRendering() {
        return true;
    }


    @Override
    public String getAdType() {
        return ADConstants.AD_SPIN;
    }
}
