/*
 * Lazily created singleton that builds the ad view for each placement, pairing a view class with
 * its slot id from ApiAdConstant. Splash, native and pop views are new on every call, while the
 * banner is cached in bannerView and reused until destroyBannerView releases it.
 */
package com.landevel.apps.mobile.edu.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.utils.ImageLoaderUtils;
import com.landevel.apps.mobile.edu.utils.SystemUIUtils;

/**
 * 创建 广告
 */
public class AdManager {
        /**
         * Built from the first caller's activity, so it stays tied to that activity until
         * destroyBannerView clears it.
         */
        private BaseBannerView bannerView;


    private static AdManager mInstance;

    public static AdManager getInstance() {
        // Created on first use; the class lock keeps two threads from both building an instance.
        if (mInstance == null) {
            synchronized (AdManager.class) {
                if (mInstance == null) {
                    mInstance = new AdManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取开屏页实例
     * 每次调用都会重新new一个
     *
     * @param activity
     * @return
     */
    public BaseSplashView getSplashView(Activity activity) {
        return new SpinSplashView(activity, ApiAdConstant.SPLASH_ID);
    }

    /**
     * 获取自渲染banner实例
     * 单例模式
     * 外部在回调已经加载的时候重新调用同一个实例进行添加
     *
     * @param activity
     * @return
     */
    public BaseBannerView getBannerView(Activity activity) {
            if (bannerView == null) {
                // The size comes from dimension resources and is applied only when the view is
                // built; later callers get the same view and params.
                int width = activity.getResources().getDimensionPixelOffset(R.dimen.width_search_banner);
                int height = activity.getResources().getDimensionPixelOffset(R.dimen.height_search_banner_spin);
                bannerView = new SpinBannerView(activity, ApiAdConstant.BANNER_ID);

                bannerView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            }
            return bannerView;
    }

    /**
     * 销毁banner
     */
    public void destroyBannerView() {
            if (bannerView != null) {
                // Clearing the field after destroy makes the next getBannerView build a fresh
                // view.
                bannerView.destroy();
                bannerView = null;
            }
    }

    /**
     * 获取信息流大图实例
     * 每次调用都生成一个新的实例
     *
     * @param activity
     * @return
     */
    public BaseNativeView getRecommendBigPicView(Activity activity) {
        // Example: a 1080 px screen with dip2px(15) = 45 gives width 990 and ad height 990 × 9 /
        // 16 = 556 after truncation.
        int width = SystemUIUtils.getScreenWidth(activity) - ImageLoaderUtils.dip2px(15) * 2;
        BaseNativeView nativeView = new SpinNativeView(activity, ApiAdConstant.NATIVT_ID, width, (int) (width * 9f / 16f));
        nativeView.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return nativeView;
    }

    /**
     * 激励视频
     */
    // fixme 写死 640, 960
    public BasePopView getPopView(Activity activity) {
        // Pop ads always use a fixed 640 x 960 slot size.
        return new SpinPopView(activity, ApiAdConstant.POP_ID, 640, 960);
    }

}
