/*
 * Abstract wrapper for one native ad: subclasses bind it to the caller's views, expose its text
 * and image URLs, and report show and click results through the protected onAdShow and onAdClick.
 * Those results reach the single NativeAdListener if one is set; BaseNativeView.setNativeAd
 * installs that listener.
 */
package com.landevel.apps.mobile.edu.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseNativeAd {

	private NativeAdListener mListener;

	/**
	 * @param activity
	 *            调用该接口的Activity
	 * @param viewGroup
	 *            根容器
	 * @param clickedViews
	 *            需要点击跳转的view集合
	 */
	public abstract void bindView(Activity activity, ViewGroup viewGroup,
			List<View> clickedViews);

	public abstract boolean isAdAvailable(Context context);

	public void resume() {
	}

	public abstract void handleClick(View view);

	/**
	 * After this, later show and click reports from this ad go nowhere. BaseNativeView calls it
	 * when an ad is replaced.
	 */
	public void destroy() {
		mListener = null;
	}

	public abstract String getAdType();

	public abstract String getTitle();

	public abstract String getDesc();

	public abstract String getImageUrl();

	public abstract String getPlatformLogoUrl();

	public Bitmap getPlatformLogoBitmap() {
		return null;
	}

	public abstract String getAdLogoUrl();

	public abstract AdGroup getAdGroup();

	public void setListener(NativeAdListener listener) {
		mListener = listener;
	}

	public interface NativeAdListener {
		void onAdShow(BaseNativeAd baseAd, boolean success, String errorInfo);

		void onAdClick(BaseNativeAd baseAd, boolean isAd);
	}

	protected void onAdShow(boolean success, String errorInfo) {
		if (null != mListener) {
			mListener.onAdShow(this, success, errorInfo);
		}
	}

	protected void onAdClick(boolean isAd) {
		if (null != mListener) {
			mListener.onAdClick(this, isAd);
		}
	}
}
