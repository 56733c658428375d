/*
 * Shows one image banner from the platform's own ad API and turns taps on it into deeplink or web
 * page navigation plus tracking calls. Loading starts in load() and repeats on every loop() tick,
 * and both call getBanner(). getBanner() fetches an AdBean on an IO thread, stores it in mAdBean
 * and loads its first image on the main thread. Only when that image finishes does the view report
 * impressions, show the ad logo and call startSwitch(). Touch positions and times recorded by the
 * touch listener feed the click report, and destroy() cancels any pending request and stops
 * switching.
 */
package com.landevel.apps.mobile.edu.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.manager.RouterManager;
import com.landevel.apps.mobile.edu.utils.GlideUtis;
import com.landevel.apps.mobile.edu.utils.ImageLoaderUtils;
import com.landevel.apps.mobile.edu.utils.PatternUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

/**
 * 陀螺的平台商家广告支持
 */
public class SpinBannerView extends BaseBannerView implements View.OnClickListener {
    /**
     * Latest ad returned by the API. It is null until the first request succeeds, and every click,
     * impression and deeplink report reads from it.
     */
    private AdBean mAdBean;

    /**
     * Position and wall-clock time in milliseconds of the last finger down and up on the picture,
     * recorded by mOnTouchListener and passed into the click report macros.
     */
    private float mDownX;
    private float mDownY;
    private float mUpX;
    private float mUpY;
    private long mDownTime;
    private long mUpTime;
    /**
     * Handle of the request in flight, kept so that a new request or destroy() can cancel it.
     */
    private Disposable mDisposable;
    /**
     * Numeric ad slot id sent to the API; it stays 0 when adId is not a number.
     */
    private int mId;

    private ImageView mIvPic, mIvAdLogo;

    public SpinBannerView(Activity activity, String adId) {
        super(activity, adId);

        // Parsing is guarded so a non-numeric id cannot throw NumberFormatException here; the
        // request then goes out with id 0.
        if (PatternUtil.isNumber(adId)) {
            mId = Integer.parseInt(adId);
        }

        // The layout is inflated into the content container that the superclass provides, so this
        // must run after super() and before the findViewById calls below.
        inflate(activity, R.layout.view_banner_spin, mRlytContent);

        mIvPic = findViewById(R.id.iv_pic);
        mIvAdLogo = findViewById(R.id.iv_ad_logo);

        mIvPic.setOnClickListener(this);
        // The touch listener returns false, so the same tap still reaches onClick after its
        // coordinates are recorded.
        mIvPic.setOnTouchListener(mOnTouchListener);
    }

    @Override
    protected void load() {
        getBanner();
    }

    @Override
    public AdGroup getAdGroup() {
        return AdGroup.ALLIANCE;
    }

    @Override
    public String getAdType() {
        return ADConstants.AD_SPIN;
    }

    @Override
    public void destroy() {
        super.destroy();

        // Cancelling the pending request stops its callbacks from touching views after
        // destruction.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        stopSwitch();
    }

    @Override
    public void onClick(View v) {
        // The base click callback fires even when no ad has loaded yet; navigation and reporting
        // below run only with an ad.
        onAdClick(true);

        if (null != mAdBean) {
            // A null or empty deeplink sends the user to the click URL in the in-app web view;
            // otherwise the deeplink is tried first.
            if (TextUtils.isEmpty(mAdBean.getDeeplink_url())) {
                RouterManager.gotoWebviewActivity(mActivity, mAdBean.getClick_url());
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdBean.getDeeplink_url()));
                    // NEW_TASK lets the target start in its own task, and SINGLE_TOP avoids
                    // stacking a second copy if it is already on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mActivity.startActivity(intent);
                    reportDeeolinkSuccess(getWidth(), getHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                    reportDeeolinkFail(getWidth(), getHeight());
                    RouterManager.gotoWebviewActivity(mActivity, mAdBean.getClick_url());
                }
            }

            // Click trackers fire once per click, whichever navigation path was taken.
            reportClick(getWidth(), getHeight());
        }
    }

    @Override
    protected void loop() {
        // Each loop tick fetches a fresh ad, which replaces mAdBean and the picture.
        super.loop();
        getBanner();
    }

    private void getBanner() {
        // Disposing first keeps at most one request alive, so an older slow response cannot
        // overwrite a newer ad.
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        // Network work runs on the IO scheduler and the result is delivered on the main thread,
        // which the view updates below need.
        mDisposable = ApiAdManager.getBannerAdInfo(mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdBean>() {
                    @Override
                    public void accept(AdBean adBean) throws Exception {
                        // The API call counts as a success here, before it is known whether the
                        // image will load.
                        onAdApiCall(true, null);

                        mAdBean = adBean;

                        // Only the first image is shown; with no images, url stays null and the
                        // image loader reports the outcome.
                        String url = null;
                        List<String> images = adBean.getImages();
                        if (null != images && !images.isEmpty()) {
                            url = images.get(0);
                        }

                        GlideUtis.loadImage(mActivity, mIvPic, url, new GlideUtis.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted() {
                            }

                            @Override
                            public void onLoadingFailed(String error) {
                                // A failed image gives a failed show, and no impression is
                                // reported.
                                onAdShow(false, error);
                            }

                            @Override
                            public void onLoadingComplete() {
                                // Impressions are reported only after the picture has loaded, as
                                // the rule on reportShow requires.
                                reportShow(getWidth(), getHeight());

                                // setAdLogo returns early once the logo is no longer GONE, so
                                // repeated loops load it only once.
                                setAdLogo(R.mipmap.ic_ad);
                                onAdShow(true, null);
                                // Switching starts only after a successful show, and destroy()
                                // stops it.
                                startSwitch();
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request reports its message; the previous mAdBean and picture
                        // stay as they were.
                        onAdApiCall(false, throwable.getMessage());
                    }
                });
    }

    protected void setAdLogo(String url) {
        // Loads only while the logo view is still GONE; a null or empty url is ignored.
        if (null == url || TextUtils.isEmpty(url) || mIvAdLogo.getVisibility() != View.GONE) {
            return;
        }

        GlideUtis.loadImage(mActivity, mIvAdLogo, url, new GlideUtis.ImageLoadingExtendListener() {
            @Override
            public void onLoadingStarted() {
            }

            @Override
            public void onLoadingFailed(String failReason) {
            }

            @Override
            public void onLoadingReady(int drawableWidth, int drawableHeight) {
                // The logo is 14 dp tall and its width keeps the drawable's aspect ratio. For a
                // 60x20 drawable at 42 px tall: 60*42 = 2520, times 1.0F makes the division
                // floating point, and 2520/20 = 126 px wide.
                int height = ImageLoaderUtils.dip2px(14);
                int width = (int) (drawableWidth * height * 1.0F / drawableHeight);
                mIvAdLogo.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                // The view becomes visible only after sizing, and this also blocks later setAdLogo
                // calls.
                mIvAdLogo.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void setAdLogo(int res) {
        // Works like the String version but loads a resource id; 0 means no resource and is
        // ignored.
        if (0 == res || mIvAdLogo.getVisibility() != View.GONE) {
            return;
        }

        GlideUtis.loadImage(mActivity, mIvAdLogo, res, new GlideUtis.ImageLoadingExtendListener() {
            @Override
            public void onLoadingStarted() {
            }

            @Override
            public void onLoadingFailed(String failReason) {
            }

            @Override
            public void onLoadingReady(int drawableWidth, int drawableHeight) {
                int height = ImageLoaderUtils.dip2px(14);
                int width = (int) (drawableWidth * height * 1.0F / drawableHeight);
                mIvAdLogo.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                mIvAdLogo.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 上报时机：广告内容曝光给用户时触发上报（一定要等图片加载成功后再上报，部分网络下载不到图片时，不得触发上报）
     */
    private void reportShow(int width, int height) {
        // Each impression URL is hit once per successful image load, so every loop that reloads
        // the banner reports again.
        if (null != mAdBean) {
            List<String> urls = mAdBean.getImpression_urls();
            if (null != urls) {
                for (String url : urls) {
                    ApiAdManager.reportAd(url);
                }
            }
        }
    }

    private void reportClick(int width, int height) {
        // 上报时机：用户真实触发到点击意图，并且进入广告详细页时触发。
        // 重复规则：每个广告，用户每次点击都需要进行一次上报
        if (null != mAdBean) {
            List<String> urls = mAdBean.getClick_urls();
            if (null != urls) {
                for (String url : urls) {
                    // Click URLs carry size and touch macros, filled from the view size and the
                    // last down/up event.
                    ApiAdManager.reportAdWithMacro(url, width, height, mDownX, mDownY, mDownTime, mUpX,
                            mUpY, mUpTime);
                }
            }
        }
    }

    /**
     * Hits every deeplink success URL once startActivity has returned without throwing.
     */
    public void reportDeeolinkSuccess(int width, int height) {
        if (null != mAdBean) {
            List<String> urls = mAdBean.getDeeplink_success_urls();
            if (null != urls) {
                for (String url : urls) {
                    ApiAdManager.reportAd(url);
                }
            }
        }
    }

    /**
     * Hits every deeplink failure URL after launching the deeplink threw.
     */
    public void reportDeeolinkFail(int width, int height) {
        if (null != mAdBean) {
            List<String> urls = mAdBean.getDeeplink_fail_urls();
            if (null != urls) {
                for (String url : urls) {
                    ApiAdManager.reportAd(url);
                }
            }
        }
    }

    /**
     * Records positions relative to the view and wall-clock times for the click macros; other
     * actions, such as move or cancel, are ignored.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mDownTime = System.currentTimeMillis();
                    break;

                case MotionEvent.ACTION_UP:
                    mUpX = event.getX();
                    mUpY = event.getY();
                    mUpTime = System.currentTimeMillis();
                    break;
            }

            // Returning false leaves the event unconsumed, so normal click handling still runs.
            return false;
        }
    };
}
