/*
 * Renders one native ad from the platform's own API as a styled view and handles its clicks and
 * tracking. It gets its AdBean in one of two ways: load() requests it by numeric id, or
 * setNativeAd() takes the one held by a SpinNativeAd. On both paths the first image loads before
 * the title, icon and logo are set. onAdShow and onAdClick are overridden so that a successful
 * show fires impression URLs, and a click opens the deeplink or web page and fires click URLs
 * using touch data from the touch listener.
 */
package com.landevel.apps.mobile.edu.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.landevel.apps.mobile.edu.manager.RouterManager;
import com.landevel.apps.mobile.edu.utils.GlideUtis;
import com.landevel.apps.mobile.edu.utils.PatternUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class SpinNativeView extends BaseNativeStyleView implements View.OnClickListener {
    /**
     * Current ad, set by a load() response or by setNativeAd(); clicks do nothing until it is set.
     */
    private AdBean mAdBean;

    /**
     * Last down and up position and wall-clock time in milliseconds on this view, fed to the click
     * report macros.
     */
    private float mDownX;
    private float mDownY;
    private float mUpX;
    private float mUpY;
    private long mDownTime;
    private long mUpTime;
    /**
     * Pending load request, cancelled when load() runs again.
     */
    private Disposable mDisposable;

    public SpinNativeView(Activity activity, String adId, int width, int height) {
        super(activity, adId, width, height);

        setOnClickListener(this);
        // The touch listener returns false, so the same tap still reaches onClick.
        setOnTouchListener(mOnTouchListener);
    }

    public SpinNativeView(Activity activity, int width, int height) {
        // Delegates with a null ad id; mAdBean is then filled by load() or setNativeAd().
        this(activity, null, width, height);
    }

    @Override
    protected void load() {
        // Cancelling an earlier request means only the newest response can set mAdBean.
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        // Non-numeric ids fall back to 0 instead of throwing NumberFormatException.
        int id = 0;
        if (PatternUtil.isNumber(mAdId)) {
            id = Integer.parseInt(mAdId);
        }

        // The request runs on the IO scheduler and the result is delivered on the main thread for
        // the view updates.
        mDisposable = ApiAdManager.getNativeAdInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdBean>() {
                    @Override
                    public void accept(final AdBean adBean) throws Exception {
                        onAdApiCall(true, null);

                        mAdBean = adBean;

                        String url = null;
                        // Only the first image is used; with none, url stays null.
                        List<String> images = adBean.getImages();
                        if (null != images && !images.isEmpty()) {
                            url = images.get(0);
                        }

                        loadImage(url, new GlideUtis.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted() {
                            }

                            @Override
                            public void onLoadingFailed(String error) {
                                // Goes through the overridden onAdShow, which reports impressions
                                // only when isAd is true.
                                onAdShow(false, error);
                            }

                            @Override
                            public void onLoadingComplete() {
                                // Title, icon and logo are filled only after the picture loads, so
                                // a failed image leaves them unset.
                                setTitle(adBean.getTitle());
                                setPlatformLogo(adBean.getIcon_url());
                                // The cast selects the String overload of setAdLogo for the null
                                // argument.
                                setAdLogo((String) null);

                                // Triggers reportShow through the override below.
                                onAdShow(true, null);
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request reports its message and leaves any earlier mAdBean in
                        // place.
                        onAdApiCall(false, throwable.getMessage());
                    }
                });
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
    public void onClick(View v) {
        // Taps before an ad is present are ignored entirely, including the base click callback.
        if (null != mAdBean) {
            onAdClick(true);
        }
    }

    @Override
    protected void onAdShow(boolean isAd, String onAdError) {
        super.onAdShow(isAd, onAdError);

        // Impression URLs fire only for successful shows, which load() signals only after the
        // picture has loaded.
        if (isAd) {
            reportShow(getWidth(), getHeight());
        }
    }

    @Override
    protected void onAdClick(boolean isAd) {
        super.onAdClick(isAd);

        if (isAd) {
            if (null != mAdBean) {
                // Without a deeplink, the click URL opens in the in-app web view; with one, the
                // deeplink is tried first.
                if (TextUtils.isEmpty(mAdBean.getDeeplink_url())) {
                    RouterManager.gotoWebviewActivity(mActivity, mAdBean.getClick_url());
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdBean.getDeeplink_url()));
                        // NEW_TASK lets the target start in its own task, and SINGLE_TOP avoids a
                        // second copy if it is already on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mActivity.startActivity(intent);
                        reportDeeolinkSuccess(getWidth(), getHeight());
                    } catch (Exception e) {
                        // When the deeplink cannot be launched, the failure is reported and the
                        // click falls back to the web page.
                        e.printStackTrace();
                        reportDeeolinkFail(getWidth(), getHeight());
                        RouterManager.gotoWebviewActivity(mActivity, mAdBean.getClick_url());
                    }
                }

                // Click trackers fire once per click on either navigation path.
                reportClick(getWidth(), getHeight());
            }
        }
    }

    /**
     * 上报时机：广告内容曝光给用户时触发上报（一定要等图片加载成功后再上报，部分网络下载不到图片时，不得触发上报）
     */
    private void reportShow(int width, int height) {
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
                    // Each click URL gets size and touch macros from the view size and the last
                    // down/up event.
                    ApiAdManager.reportAdWithMacro(url, width, height, mDownX, mDownY, mDownTime, mUpX,
                            mUpY, mUpTime);
                }
            }
        }
    }

    public void reportDeeolinkSuccess(int width, int height) {
        if (null != mAdBean) {
            List<String> urls = mAdBean.getDeeplink_success_urls();
            if (null != urls) {
                for (String url : urls) {
                    // Called only after startActivity returned without throwing.
                    ApiAdManager.reportAd(url);
                }
            }
        }
    }

    public void reportDeeolinkFail(int width, int height) {
        if (null != mAdBean) {
            List<String> urls = mAdBean.getDeeplink_fail_urls();
            if (null != urls) {
                for (String url : urls) {
                    // Called only when launching the deeplink threw.
                    ApiAdManager.reportAd(url);
                }
            }
        }
    }

    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Keeps positions relative to the view and wall-clock times; actions other than down
            // and up are ignored.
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

            // Returning false leaves the event unconsumed so onClick still fires.
            return false;
        }
    };

    @Override
    public void setNativeAd(final BaseNativeAd baseNativeAd) {
        super.setNativeAd(baseNativeAd);

        // The cast requires the ad to be a SpinNativeAd; any other BaseNativeAd throws
        // ClassCastException.
        mAdBean = ((SpinNativeAd) baseNativeAd).getAd();

        // Unlike load(), this path calls bindViewForContainer() on success instead of calling
        // onAdShow(true, null) directly.
        loadImage(baseNativeAd.getImageUrl(), new GlideUtis.ImageLoadingListener() {
            @Override
            public void onLoadingStarted() {
            }

            @Override
            public void onLoadingFailed(String error) {
                // A failed image reports a failed show and skips binding.
                onAdShow(false, error);
            }

            @Override
            public void onLoadingComplete() {
                setTitle(baseNativeAd.getTitle());
                setPlatformLogo(baseNativeAd.getPlatformLogoUrl());
                setAdLogo((String) null);

                bindViewForContainer();
            }
        });
    }
}
