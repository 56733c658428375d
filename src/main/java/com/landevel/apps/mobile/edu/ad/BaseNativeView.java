/*
 * Base native ad view that inflates a root layout with a content area, holds one BaseNativeAd, and
 * tracks whether a request is in flight and whether an ad is ready. Subclasses implement load()
 * and report through onAdApiCall, while the held ad's show and click events arrive through the
 * listener set in setNativeAd. Each result updates isLoading and isReady before reaching the
 * NativeAdListener, and failures or non-ad clicks call destroy(). The bind helpers hand the ad
 * either the root or the content container, together with getClickViews().
 */
package com.landevel.apps.mobile.edu.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.landevel.apps.mobile.edu.R;

import java.util.List;
import java.util.Random;

public abstract class BaseNativeView extends FrameLayout {

	protected Activity mActivity;

	public String mAdId;

	private NativeAdListener mListener;
	private BaseNativeAd mNativeAd;

	protected ViewGroup mRootView;
	protected RelativeLayout mRlytContent;

	/**
	 * 开启后，即使广告已就绪，每次loadAd也会重新请求广告接口
	 */
	private boolean mRefreshEnable = false;

	private int mClickPercent;
	private boolean isClose;
	protected boolean isLoading;
	protected boolean isReady;

	private OnTouchListener mOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int percent = new Random().nextInt(100) + 1;
				isClose = percent > mClickPercent;
				return isClose;
			case MotionEvent.ACTION_UP:
				if (isClose) {
					if (null != mListener) {
						mListener.onAdClick(BaseNativeView.this, false);
					}
				}
				return isClose;
			default:
				break;
			}
			return false;
		}
	};

	public BaseNativeView(Activity context, String adId) {
		super(context);

		mActivity = context;
		mAdId = adId;

		// getRootLayoutRes() is called from this constructor, so an override runs before the
		// subclass's own fields are set and must not depend on them. The layout it returns needs
		// both the root and rlyt_content ids.
		LayoutInflater.from(context).inflate(getRootLayoutRes(), this, true);
		mRootView = findViewById(R.id.root);
		mRlytContent = findViewById(R.id.rlyt_content);
	}

	protected int getRootLayoutRes() {
		return R.layout.view_native;
	}

	protected void addNativeView(View childView) {
		ViewParent viewParent = childView.getParent();
		if (null != viewParent) {
			((ViewGroup) viewParent).removeView(childView);
		}
		mRlytContent.addView(childView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	protected void addNativeView(View childView, int width, int height) {
		ViewParent viewParent = childView.getParent();
		if (null != viewParent) {
			((ViewGroup) viewParent).removeView(childView);
		}
		mRlytContent.addView(childView, width, height);
	}

	protected void removeNativeView(View childView) {
		mRlytContent.removeView(childView);
	}

	protected void removeAllNativeView() {
		mRlytContent.removeAllViews();
	}

	/**
	 * 设置广告监听器
	 */
	public void setAdListener(NativeAdListener listener) {
		mListener = listener;
	}

	/**
	 * 请求广告api而已
	 */
	public void loadAd() {
		// With refresh off, a ready view reports API success at once without a new request; with
		// refresh on, or when not ready, load() is always called.
		if (mRefreshEnable || !isReady) {
			isLoading = true;
			load();
		} else {
			onAdApiCall(true, "loadAd");
		}
	}

	protected abstract void load();

	public void resume() {
		if (null != mNativeAd) {
			mNativeAd.resume();
		}
	}

	/**
	 * 销毁
	 */
	public void destroy() {
		isReady = false;
	}

	/**
	 * 是否正在请求广告api
	 */
	public boolean isLoading() {
		return isLoading;
	}

	public boolean isReady() {
		return isReady;
	}

	/**
	 * 设置随机点击概率
	 * 
	 * @param percent
	 *            % 随机点击概率
	 */
	public void setClickPercent(int percent) {
		mClickPercent = percent;
	}

	/**
	 * 多次请求广告是否需要刷新
	 */
	public void setRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
	}

	public String getAdId() {
		return mAdId;
	}

	/**
	 * The previous ad is destroyed first, which drops its listener, so its late events no longer
	 * reach this view. ad must not be null, because setListener is called on it directly.
	 */
	public void setNativeAd(BaseNativeAd ad) {
		if (null != mNativeAd) {
			mNativeAd.destroy();
		}

		mNativeAd = ad;
		mNativeAd.setListener(new BaseNativeAd.NativeAdListener() {

			@Override
			public void onAdShow(BaseNativeAd baseAd, boolean success, String errorInfo) {
				BaseNativeView.this.onAdShow(success, errorInfo);
			}

			@Override
			public void onAdClick(BaseNativeAd baseAd, boolean isAd) {
				BaseNativeView.this.onAdClick(isAd);
			}
		});
	}

	/**
	 * 绑定根容器
	 */
	protected void bindViewForRoot() {
		if (null != mNativeAd) {
			mNativeAd.bindView(mActivity, mRootView, getClickViews());
		}
	}

	/**
	 * 绑定内容容器
	 */
	protected void bindViewForContainer() {
		if (null != mNativeAd) {
			mNativeAd.bindView(mActivity, mRlytContent, getClickViews());
		}
	}

	/**
	 * 直接调用跳转
	 */
	protected void handleClick() {
		if (null != mNativeAd) {
			mNativeAd.handleClick(this);
		}
	}

	/**
	 * The default is no click views; BaseNativeStyleView supplies its picture and title.
	 */
	protected List<View> getClickViews() {
		return null;
	}

	/**
	 * Every API result ends loading. Only success sets ready, and failure clears it through
	 * destroy().
	 */
	protected void onAdApiCall(boolean success, String errorInfo) {
		isLoading = false;
		if (success) {
			isReady = true;
		} else {
			// 请求广告失败
			destroy();
		}
		if (null != mListener) {
			mListener.onAdApiCall(this, success, errorInfo);
		}
	}

	/**
	 * A successful show changes no state here, since readiness was already set by onAdApiCall.
	 */
	protected void onAdShow(boolean success, String errorInfo) {
		if (!success) {
			// 展现广告失败
			destroy();
		}
		if (null != mListener) {
			mListener.onAdShow(this, success, errorInfo);
		}
	}

	/**
	 * A click reported as not an ad clears readiness, so the next loadAd sends a new request.
	 */
	protected void onAdClick(boolean isAd) {
		if (!isAd) {
			destroy();
		}
		if (null != mListener) {
			mListener.onAdClick(this, isAd);
		}
	}

	public abstract AdGroup getAdGroup();

	public abstract String getAdType();

	public boolean isAd() {
		return true;
	}

	public String getTitle() {
		return null;
	}

	public String getSchema() {
		return null;
	}

	public interface NativeAdListener {
		void onAdApiCall(BaseNativeView baseAd, boolean success, String errorInfo);

		void onAdShow(BaseNativeView baseAd, boolean success, String errorInfo);

		void onAdClick(BaseNativeView baseAd, boolean isAd);
	}
}
