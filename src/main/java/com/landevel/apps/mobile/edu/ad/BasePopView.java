/*
 * Builds an image pop-up ad view whose concrete ad source is supplied by a subclass's load(). The
 * constructor inflates the layout from getRootLayoutRes() and looks up the picture, title and two
 * logo views, which loadImage, setTitle, setPlatformLogo and setAdLogo then fill. When the picture
 * is ready, its listener resizes both this view and the picture to the fixed width mWidth, with a
 * height taken from the image's aspect ratio and capped by mHeight when that is non-zero. loadAd
 * sets isLoading before calling load(), and the subclass's calls to onAdApiCall, onAdShow and
 * onAdClick update isLoading and isReady before forwarding to the registered PopAdListener.
 */
package com.landevel.apps.mobile.edu.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.utils.GlideUtis;
import com.landevel.apps.mobile.edu.utils.ImageLoaderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePopView extends FrameLayout {

    public String mAdId;

    protected Activity mActivity;
    private PopAdListener mListener;

    /**
     * Target width in pixels applied to both this view and the picture once an image is ready.
     */
    private int mWidth;
    /**
     * Upper bound on the computed height; 0 means no cap.
     */
    private int mHeight;

    protected ViewGroup mRootView;
    protected RelativeLayout mRlytContent;
    private ImageView mIvPic;
    private TextView mTvTitle;
    private ImageView mIvPlatformLogo;
    private ImageView mIvAdLogo;

    /**
     * Set only by a successful onAdApiCall and cleared by destroy(), so it stays false after any
     * failed callback.
     */
    protected boolean isReady;
    /**
     * Set by loadAd() and cleared by onAdApiCall() whatever its outcome; destroy() leaves it
     * untouched.
     */
    protected boolean isLoading;

    /**
     * Replaced on every loadImage call, so only the most recent caller's listener receives picture
     * callbacks.
     */
    private GlideUtis.ImageLoadingListener mLoadListener;

    /**
     * Logo height in dp shared by the platform and ad logos; dip2px converts it to pixels before
     * use.
     */
    private float mPasterLogoHeight = 12.5f;

    /**
     * Adapts the image loader's callbacks to mLoadListener, adding the resize step on success and
     * the background change on each outcome.
     */
    private GlideUtis.ImageLoadingExtendListener mPicLoadListener = new GlideUtis.ImageLoadingExtendListener() {

        @Override
        public void onLoadingStarted() {
            if (mLoadListener != null) {
                mLoadListener.onLoadingStarted();
            }
        }

        @Override
        public void onLoadingReady(int width, int height) {
            mRlytContent.setBackgroundColor(Color.WHITE);
            // Scales the image height to mWidth; the 1f forces float division. Example: mWidth 600
            // and a 1200x800 image give 600*800/1200 = 400; with mHeight 300 the cap lowers h to
            // 300 while the width stays 600.
            int h = (int) (mWidth * height * 1f / width);
            if (mHeight != 0 && mHeight < h) {
                h = mHeight;
            }
            setLayoutParams(new RelativeLayout.LayoutParams(mWidth, h));
            mIvPic.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, h));
            if (mLoadListener != null) {
                mLoadListener.onLoadingComplete();
            }
        }

        @Override
        public void onLoadingFailed(String msg) {
            // On failure the content area goes transparent instead of the white it gets on
            // success.
            mRlytContent.setBackgroundColor(Color.TRANSPARENT);
            if (mLoadListener != null) {
                mLoadListener.onLoadingFailed(msg);
            }
        }

    };

    /**
     * Sizes the platform logo to the fixed logo height with width from the image ratio, and shows
     * the view only once it has loaded; failure leaves it untouched. Example: a 100x50 logo with a
     * 25 px logo height becomes 50x25.
     */
    private GlideUtis.ImageLoadingExtendListener mPlatformLogoLoadListener = new GlideUtis.ImageLoadingExtendListener() {

        @Override
        public void onLoadingStarted() {

        }

        @Override
        public void onLoadingReady(int width, int height) {
            int dpHeight = ImageLoaderUtils.dip2px(mPasterLogoHeight);
            mIvPlatformLogo.setLayoutParams(new LinearLayout.LayoutParams((int) (width * dpHeight * 1f / height), dpHeight));
            mIvPlatformLogo.setVisibility(VISIBLE);
        }

        @Override
        public void onLoadingFailed(String msg) {

        }

    };

    /**
     * Same sizing as the platform logo, but on failure it falls back to the bundled ic_ad image at
     * 1.84 times the logo height in width, about 23 by 12.5 dp.
     */
    private GlideUtis.ImageLoadingExtendListener mAdLogoLoadListener = new GlideUtis.ImageLoadingExtendListener() {

        @Override
        public void onLoadingStarted() {

        }

        @Override
        public void onLoadingReady(int width, int height) {
            int dpHeight = ImageLoaderUtils.dip2px(mPasterLogoHeight);
            mIvAdLogo.setLayoutParams(new LinearLayout.LayoutParams((int) (width * dpHeight * 1f / height), dpHeight));
            mIvAdLogo.setVisibility(VISIBLE);
        }

        @Override
        public void onLoadingFailed(String msg) {
            mIvAdLogo.setLayoutParams(new LinearLayout.LayoutParams(ImageLoaderUtils.dip2px(mPasterLogoHeight * 1.84f), ImageLoaderUtils.dip2px(mPasterLogoHeight)));
            mIvAdLogo.setVisibility(VISIBLE);
            mIvAdLogo.setImageResource(R.mipmap.ic_ad);
        }

    };

    /**
     * getRootLayoutRes() runs here before any subclass field initializers, so an override must
     * return a constant and not read subclass fields. The layout may omit the title view, which
     * leaves mTvTitle null; getClickViews and setTitle guard for that.
     */
    public BasePopView(Activity context, String id, int width, int height) {
        super(context);
        this.mActivity = context;
        this.mAdId = id;
        this.mWidth = width;
        this.mHeight = height;

        LayoutInflater.from(context).inflate(getRootLayoutRes(), this, true);
        mRootView = findViewById(R.id.root);
        mRlytContent = findViewById(R.id.rlyt_content);
        mIvPic = findViewById(R.id.iv_pic);
        mTvTitle = findViewById(R.id.tv_title);
        mIvPlatformLogo = findViewById(R.id.iv_platform_logo);
        mIvAdLogo = findViewById(R.id.iv_ad_logo);
    }

    /**
     * Builds a new list each call: always the picture, plus the title only when the layout has
     * one.
     */
    protected List<View> getClickViews() {
        List<View> list = new ArrayList<>();
        list.add(mIvPic);
        if (mTvTitle != null)
            list.add(mTvTitle);
        return list;
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    protected abstract void load();

    /**
     * Only String and File sources start a load; any other type, including null, still replaces
     * mLoadListener but starts nothing, so the new listener gets no callback from this call.
     */
    protected <T> void loadImage(T img, final GlideUtis.ImageLoadingListener listener) {
        mLoadListener = listener;
        if (img instanceof String) {
            GlideUtis.loadImage(mActivity, mIvPic, (String) img, mPicLoadListener);
        } else if (img instanceof File) {
            GlideUtis.loadImage(mActivity, mIvPic, (File) img, mPicLoadListener);
        }
    }

    protected void setTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    /**
     * String and Integer sources load asynchronously and become visible in
     * mPlatformLogoLoadListener; a Bitmap is sized and shown at once; any other value, including
     * null, leaves the view as inflated.
     */
    protected <T> void setPlatformLogo(T platformLogo) {
        if (platformLogo instanceof String) {
            GlideUtis.loadImage(mActivity, mIvPlatformLogo, (String) platformLogo, mPlatformLogoLoadListener);
        } else if (platformLogo instanceof Integer) {
            GlideUtis.loadImage(mActivity, mIvPlatformLogo, ((Integer) platformLogo).intValue(), mPlatformLogoLoadListener);
        } else if (platformLogo instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) platformLogo;
            int dpHeight = ImageLoaderUtils.dip2px(mPasterLogoHeight);
            // Width follows the bitmap's ratio at the fixed logo height, e.g. a 60x30 bitmap with
            // a 25 px height gives 50 px.
            int width = (int) (dpHeight * bitmap.getWidth() * 1f / bitmap.getHeight());
            mIvPlatformLogo.setLayoutParams(new LinearLayout.LayoutParams(width, dpHeight));
            mIvPlatformLogo.setVisibility(VISIBLE);
            mIvPlatformLogo.setImageBitmap(bitmap);
        }
    }

    /**
     * Unlike setPlatformLogo, any value that is not a String, Integer or Bitmap, including null,
     * shows the bundled ic_ad fallback at 1.84 times the logo height in width.
     */
    protected <T> void setAdLogo(T adLogo) {
        if (adLogo instanceof String) {
            GlideUtis.loadImage(mActivity, mIvAdLogo, (String) adLogo, mAdLogoLoadListener);
        } else if (adLogo instanceof Integer) {
            GlideUtis.loadImage(mActivity, mIvAdLogo, ((Integer) adLogo).intValue(), mAdLogoLoadListener);
        } else if (adLogo instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) adLogo;
            int dpHeight = ImageLoaderUtils.dip2px(mPasterLogoHeight);
            int width = (int) (dpHeight * bitmap.getWidth() * 1f / bitmap.getHeight());
            mIvAdLogo.setLayoutParams(new LinearLayout.LayoutParams(width, dpHeight));
            mIvAdLogo.setVisibility(VISIBLE);
            mIvAdLogo.setImageBitmap(bitmap);
        } else {
            mIvAdLogo.setLayoutParams(new LinearLayout.LayoutParams(ImageLoaderUtils.dip2px(mPasterLogoHeight * 1.84f), ImageLoaderUtils.dip2px(mPasterLogoHeight)));
            mIvAdLogo.setVisibility(VISIBLE);
            mIvAdLogo.setImageResource(R.mipmap.ic_ad);
        }
    }

    public void setAdListener(PopAdListener adListener) {
        mListener = adListener;
    }

    /**
     * Only clears isReady; it neither stops loads nor clears listeners or isLoading.
     */
    public void destroy() {
        isReady = false;
    }

    /**
     * isLoading is set before load() so that a subclass reporting synchronously through
     * onAdApiCall still ends with isLoading false.
     */
    public void loadAd() {
        isLoading = true;
        load();
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * State is updated before the listener is notified, so the listener already sees isLoading
     * false and isReady matching isCalled.
     */
    protected void onAdApiCall(boolean isCalled, String msg) {
        isLoading = false;
        if (isCalled) {
            isReady = true;
        } else {
            destroy();
        }
        if (mListener != null) {
            mListener.onAdApiCall(this, isCalled, msg);
        }
    }

    /**
     * A failed show clears isReady through destroy() before the listener hears of it; success
     * leaves state unchanged.
     */
    protected void onAdShow(boolean isShowed, String msg) {
        if (!isShowed) {
            destroy();
        }
        if (mListener != null) {
            mListener.onAdShow(this, isShowed, msg);
        }
    }

    /**
     * A reported click failure also clears readiness, in the same order as the other callbacks.
     */
    protected void onAdClick(boolean isClicked) {
        if (!isClicked) {
            destroy();
        }
        if (mListener != null) {
            mListener.onAdClick(this, isClicked);
        }
    }

    /**
     * Called from the constructor; overriding it swaps the inflated layout, which must still
     * provide the ids looked up there.
     */
    protected int getRootLayoutRes() {
        return R.layout.view_pop;
    }

    /**
     * Each callback passes the view itself so one listener can tell several pop views apart.
     */
    public interface PopAdListener {
        void onAdApiCall(BasePopView adView, boolean isCalled, String msg);

        void onAdShow(BasePopView adView, boolean isShowed, String msg);

        void onAdClick(BasePopView adView, boolean isClicked);
    }

}
