/*
 * Native ad view with a fixed layout (a large picture, an optional title, a platform logo and an
 * ad logo) inflated into the content area of BaseNativeView. The picture is loaded with GlideUtis.
 * Once its size is known, the view is resized to the fixed width and a proportional height capped
 * by the maximum height, and only after that resize does the caller's loading listener hear of it.
 * Logos are shown at a fixed 12.5 dp height, with width following the image's aspect ratio.
 * Subclasses fill the view through loadImage, setTitle, setPlatformLogo and setAdLogo.
 */
package com.landevel.apps.mobile.edu.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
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

public abstract class BaseNativeStyleView extends BaseNativeView {

	/**
	 * Fixed width and maximum height, both in pixels; a height of 0 leaves the picture height
	 * unbounded.
	 */
	private int mWidth;
	private int mHeight;

	/**
	 * 单位DP
	 */
	private float mPasterLogoHeight = 12.5f;

	private ImageView mIvPic;
	private TextView mTvTitle;
	private ImageView mIvPlatformLogo, mIvAdLogo;

	/**
	 * The caller's listener for the current picture. Each loadImage call replaces it, so only the
	 * latest caller is notified.
	 */
	private GlideUtis.ImageLoadingListener mLoadListener;

	/**
	 * 大图的特殊处理，异步拿到图片宽高，调用了onLoadingStarted、onLoadingComplete、onLoadingFailed覆写了高度
	 */
	private GlideUtis.ImageLoadingExtendListener mPicLoadListener = new GlideUtis.ImageLoadingExtendListener() {

		@Override
		public void onLoadingStarted() {
			if (null != mLoadListener) {
				mLoadListener.onLoadingStarted();
			}
		}

		@Override
		public void onLoadingReady(int bitmapWidth, int bitmapHeight) {
			mRlytContent.setBackgroundColor(Color.WHITE);
			// Height follows the image aspect ratio at the fixed width and is then capped. For
			// example, width 1080 and a 600x400 image give 1080*400/600 = 720. With mHeight 500
			// the result is 500; with mHeight 0 it stays 720. The same size is then applied to
			// this whole view and to the picture.
			int finalHeight = (int) (mWidth * bitmapHeight * 1.0f / bitmapWidth);
			if (mHeight != 0 && mHeight < finalHeight) {
				finalHeight = mHeight;
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, finalHeight);
			setLayoutParams(params);
			mIvPic.setLayoutParams(new RelativeLayout.LayoutParams(mWidth,
					finalHeight));
			if (null != mLoadListener) {
				mLoadListener.onLoadingComplete();
			}
		}

		@Override
		public void onLoadingFailed(String errorInfo) {
			// On failure the white backdrop that a loaded picture receives is removed.
			mRlytContent.setBackgroundColor(Color.TRANSPARENT);
			if (null != mLoadListener) {
				mLoadListener.onLoadingFailed(errorInfo);
			}
		}
	};

	private GlideUtis.ImageLoadingExtendListener mPlatformLogoLoadListener = new GlideUtis.ImageLoadingExtendListener() {

		@Override
		public void onLoadingStarted() {
		};

		@Override
		public void onLoadingReady(int bitmapWidth, int bitmapHeight) {
			// Logo height is fixed and width is scaled to match. If the height comes out at 25 px,
			// an 80x40 logo is drawn 50 px wide.
			int dPlatformLogoHeight = ImageLoaderUtils.dip2px(mPasterLogoHeight);
			mIvPlatformLogo.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (dPlatformLogoHeight * bitmapWidth * 1.0f / bitmapHeight),
					dPlatformLogoHeight));
			mIvPlatformLogo.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingFailed(String errorInfo) {
		}
	};

	private GlideUtis.ImageLoadingExtendListener mAdLogoLoadListener = new GlideUtis.ImageLoadingExtendListener() {

		@Override
		public void onLoadingStarted() {
		};

		@Override
		public void onLoadingReady(int bitmapWidth, int bitmapHeight) {
			int dPlatformLogoHeight = ImageLoaderUtils.dip2px(mPasterLogoHeight);
			mIvAdLogo.setLayoutParams(new LinearLayout.LayoutParams((int) (dPlatformLogoHeight
					* bitmapWidth * 1.0f / bitmapHeight), dPlatformLogoHeight));
			mIvAdLogo.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingFailed(String errorInfo) {
			// A failed ad-logo load falls back to the bundled icon, sized 1.84 times as wide as it
			// is high: 12.5 dp high by 23 dp wide.
			mIvAdLogo.setLayoutParams(new LinearLayout.LayoutParams(
					ImageLoaderUtils.dip2px(mPasterLogoHeight * 1.84f),
					ImageLoaderUtils.dip2px(mPasterLogoHeight)));
			mIvAdLogo.setVisibility(View.VISIBLE);
			mIvAdLogo.setImageResource(R.mipmap.ic_ad);
		}
	};

	/**
	 * @param width
	 *            固定的宽度
	 * @param height
	 *            最大的高度 为0则图片高是自适应的
	 */
	public BaseNativeStyleView(Activity context, String adId, int width, int height) {
		super(context, adId);

		mWidth = width;
		mHeight = height;

		inflate(context, R.layout.view_native_big_pic, mRlytContent);
		mIvPic = findViewById(R.id.iv_pic);
		mTvTitle = findViewById(R.id.tv_title);
		mIvPlatformLogo = findViewById(R.id.iv_platform_logo);
		mIvAdLogo = findViewById(R.id.iv_ad_logo);
	}

	/**
	 * The picture is always clickable, and the title only when the layout has one. BaseNativeView
	 * passes this list to BaseNativeAd.bindView.
	 */
	@Override
	protected List<View> getClickViews() {
		List<View> views = new ArrayList<View>();
		views.add(mIvPic);
		if (null != mTvTitle) {
			views.add(mTvTitle);
		}
		return views;
	}

	/**
	 * Only String (URL) and File sources are loaded. For any other type nothing loads, and the
	 * listener is stored but never called.
	 */
	protected <T> void loadImage(T image, final GlideUtis.ImageLoadingListener listener) {
		mLoadListener = listener;
		if (image instanceof String) {
			GlideUtis.loadImage(mActivity, mIvPic, (String) image, mPicLoadListener);
		} else if (image instanceof File) {
			GlideUtis.loadImage(mActivity, mIvPic, (File) image, mPicLoadListener);
		}
	}

	protected void setTitle(String title) {
		if (null != mTvTitle) {
			mTvTitle.setText(title);
		}
	}

	/**
	 * A Bitmap is sized and shown at once, while String and Integer sources are sized in
	 * mPlatformLogoLoadListener when they finish. Any other type leaves the logo untouched.
	 */
	protected <T> void setPlatformLogo(T image) {
		if (image instanceof String) {
			GlideUtis.loadImage(mActivity, mIvPlatformLogo, (String) image,
					mPlatformLogoLoadListener);
		} else if (image instanceof Integer) {
			GlideUtis.loadImage(mActivity, mIvPlatformLogo, (Integer) image,
					mPlatformLogoLoadListener);
		} else if (image instanceof Bitmap) {
			Bitmap bitmap = (Bitmap) image;
			int dPlatformLogoHeight = ImageLoaderUtils.dip2px(mPasterLogoHeight);
			mIvPlatformLogo.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (dPlatformLogoHeight * bitmap.getWidth() * 1.0f / bitmap
							.getHeight()), dPlatformLogoHeight));
			mIvPlatformLogo.setVisibility(View.VISIBLE);
			mIvPlatformLogo.setImageBitmap(bitmap);
		}
	}

	protected <T> void setAdLogo(T image) {
		if (image instanceof String) {
			GlideUtis.loadImage(mActivity, mIvAdLogo, (String) image, mAdLogoLoadListener);
		} else if (image instanceof Integer) {
			GlideUtis.loadImage(mActivity, mIvAdLogo, (Integer) image, mAdLogoLoadListener);
		} else if (image instanceof Bitmap) {
			Bitmap bitmap = (Bitmap) image;
			int dPlatformLogoHeight = ImageLoaderUtils.dip2px(mPasterLogoHeight);
			mIvAdLogo.setLayoutParams(new LinearLayout.LayoutParams((int) (dPlatformLogoHeight
					* bitmap.getWidth() * 1.0f / bitmap.getHeight()), dPlatformLogoHeight));
			mIvAdLogo.setVisibility(View.VISIBLE);
			mIvAdLogo.setImageBitmap(bitmap);
		} else {
			// Any other type, including null, shows the bundled ad icon at the same fallback size
			// used when a load fails.
			mIvAdLogo
					.setLayoutParams(new LinearLayout.LayoutParams(
							ImageLoaderUtils.dip2px(mPasterLogoHeight * 1.84f),
							ImageLoaderUtils.dip2px(mPasterLogoHeight)));
			mIvAdLogo.setVisibility(View.VISIBLE);
			mIvAdLogo.setImageResource(R.mipmap.ic_ad);
		}
	}

	/**
	 * Only images and text are cleared; sizes and visibility from earlier loads stay as they were.
	 */
	public void clearContent() {
		mIvPic.setImageDrawable(null);
		mIvPlatformLogo.setImageDrawable(null);
		mIvAdLogo.setImageDrawable(null);
		if (null != mTvTitle) {
			mTvTitle.setText(null);
		}
	}

	public void hideAdLogo() {
		mIvPlatformLogo.setVisibility(View.GONE);
		mIvAdLogo.setVisibility(View.GONE);
	}

	/**
	 * Both logos become visible even if no logo image has been set.
	 */
	public void showAdLogo() {
		mIvPlatformLogo.setVisibility(View.VISIBLE);
		mIvAdLogo.setVisibility(View.VISIBLE);
	}
}
