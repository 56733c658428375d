/*
 * Base banner container that inflates a layout with a RelativeLayout content area, which
 * subclasses fill through the add and remove helpers before running an ad request cycle.
 * Subclasses implement load() and report back through onAdApiCall and onAdShow. Those methods
 * update the shared isLoading and isReady flags and then forward the result to the
 * BannerAdListener. Once the view is ready, resume() starts a main-thread one-second counter that
 * calls loop() every mPeriod seconds, and stop() cancels it. Group views differ in two ways: every
 * loadAd call reloads them, and API success alone marks them ready.
 */
package com.landevel.apps.mobile.edu.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.landevel.apps.mobile.edu.R;

public abstract class BaseBannerView extends FrameLayout {

	protected String mAdId;

	protected Activity mActivity;
	protected RelativeLayout mRlytContent;

	protected BannerAdListener mListener;

	protected boolean isLoading;
	protected boolean isReady;

	/**
	 * Seconds counted since the last start. It is reset to 0 by startSwitch, by stopSwitch and
	 * each time loop() is reached.
	 */
	private int mTime;

	/**
	 * 切换周期，单位秒 默认30秒
	 */
	protected int mPeriod = 30;

	protected String mPartName;

	public BaseBannerView(Activity context, String adId) {
		super(context);

		mActivity = context;
		mAdId = adId;

		// The inflated view_banner layout must contain rlyt_content, or mRlytContent is null and
		// every add and remove helper below throws.
		LayoutInflater.from(context).inflate(R.layout.view_banner, this, true);
		mRlytContent = findViewById(R.id.rlyt_content);
	}

	/**
	 * The child is detached from any current parent first, because Android throws when a view that
	 * already has a parent is added again; each add helper below uses the same guard.
	 */
	protected void addBannerView(View childView) {
		ViewParent viewParent = childView.getParent();
		if (null != viewParent) {
			((ViewGroup) viewParent).removeView(childView);
		}
		mRlytContent.addView(childView);
	}

	protected void addBannerViewForMatch(View childView) {
		ViewParent viewParent = childView.getParent();
		if (null != viewParent) {
			((ViewGroup) viewParent).removeView(childView);
		}
		mRlytContent.addView(childView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	protected void addBannerView(View childView, int width, int height) {
		ViewParent viewParent = childView.getParent();
		if (null != viewParent) {
			((ViewGroup) viewParent).removeView(childView);
		}
		mRlytContent.addView(childView, width, height);
	}

	protected void addBannerView(View childView, int idx) {
		ViewParent viewParent = childView.getParent();
		if (null != viewParent) {
			((ViewGroup) viewParent).removeView(childView);
		}
		mRlytContent.addView(childView, idx);
	}

	protected void addBannerView(View childView, RelativeLayout.LayoutParams params) {
		ViewParent viewParent = childView.getParent();
		if (null != viewParent) {
			((ViewGroup) viewParent).removeView(childView);
		}
		mRlytContent.addView(childView, params);
	}

	protected void removeBannerView(View childView) {
		mRlytContent.removeView(childView);
	}

	protected void removeAllBannerView() {
		mRlytContent.removeAllViews();
	}

	protected void setContainerSize(int width, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		mRlytContent.setLayoutParams(params);
	}

	public void setAdListener(BannerAdListener listener) {
		mListener = listener;
	}

	/**
	 * A non-group view that is already ready reports API success at once without calling load(),
	 * so the listener still gets its callback. A group view always reloads.
	 */
	public void loadAd() {
		if (isGroupView()) {
			isLoading = true;
			load();
		} else {
			if (isReady) {
				onAdApiCall(true, "loadAd");
			} else {
				isLoading = true;
				load();
			}
		}
	}

	protected abstract void load();

	/**
	 * Restarts the countdown from zero, so a period already in progress is lost. Does nothing
	 * until onAdShow, or API success on a group view, has set isReady.
	 */
	public void resume() {
		if (isReady) {
			startSwitch();
		}
	}

	public void stop() {
		if (isReady) {
			stopSwitch();
		}
	}

	public void destroy() {
		isReady = false;
	}

	public void setPeriod(int period) {
		mPeriod = period;
	}

	/**
	 * 开始切换
	 */
	protected void startSwitch() {
		mTime = 0;
		// Pending ticks are cleared first so only one timer chain runs when startSwitch is called
		// twice in a row.
		mSwitchHandler.removeMessages(TIMER_COUNT);
		mSwitchHandler.sendEmptyMessage(TIMER_COUNT);
	}

	/**
	 * 停止切换
	 */
	protected void stopSwitch() {
		mTime = 0;
		mSwitchHandler.removeMessages(TIMER_COUNT);
	}

	/**
	 * 通知类型控件轮播
	 */
	protected void loop() {
	}

	/**
	 * The first message runs at once and each later one a second apart. With mPeriod 30, the tick
	 * that finds mTime == 30 comes after 30 delayed posts, about 30 seconds. The chain then stops,
	 * so loop() or a later startSwitch must restart it. mPeriod 0 calls loop() on the first tick,
	 * and a negative mPeriod never matches, so loop() is never reached.
	 */
	private Handler mSwitchHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIMER_COUNT:
				if (mTime == mPeriod) {
					mTime = 0;
					mSwitchHandler.removeMessages(TIMER_COUNT);
					// The view may have been destroyed during the wait, so loop() runs only while
					// it is still ready.
					if (isReady) {
						loop();
					}
				} else {
					mTime++;
					mSwitchHandler.sendEmptyMessageDelayed(TIMER_COUNT, 1000);
				}
				break;

			default:
				break;
			}
		}
	};

	private static final int TIMER_COUNT = 1;

	public boolean isLoading() {
		return isLoading;
	}

	public String getAdId() {
		return mAdId;
	}

	public String getPartName() {
		return mPartName;
	}

	public boolean isGroupView() {
		return false;
	}

	protected void onAdApiCall(boolean success, String errorInfo) {
		onAdApiCall(success, errorInfo, false);
	}

	/**
	 * On success only a group view becomes ready here; a single view waits for onAdShow, and
	 * isLoading stays set until then. On failure loading ends and, for a single view, readiness is
	 * cleared through destroy().
	 */
	protected void onAdApiCall(boolean success, String errorInfo,
			boolean isTimeout) {
		if (success) {
			if (isGroupView()) {
				isReady = true;
			}
		} else {
			isLoading = false;
			if (!isGroupView()) {
				destroy();
			}
		}
		if (null != mListener) {
			mListener.onAdApiCall(this, success, errorInfo, isTimeout);
		}
	}

	protected void onAdShow(boolean success, String errorInfo) {
		onAdShow(success, errorInfo, false);
	}

	/**
	 * Every show result ends loading. Success is what marks a single view ready, which in turn
	 * lets resume() start the timer.
	 */
	protected void onAdShow(boolean success, String errorInfo, boolean isTimeout) {
		isLoading = false;
		if (success) {
			isReady = true;
		} else {
			if (!isGroupView()) {
				destroy();
			}
		}
		if (null != mListener) {
			mListener.onAdShow(this, success, errorInfo, isTimeout);
		}
	}

	protected void onAdClick(boolean isAd) {
		if (null != mListener) {
			mListener.onAdClick(this, isAd);
		}
	}

	public abstract AdGroup getAdGroup();

	public abstract String getAdType();

	public String getTitle() {
		return null;
	}

	public String getSchema() {
		return null;
	}

	public interface BannerAdListener {
		void onAdApiCall(BaseBannerView baseAd, boolean success,
				String errorInfo, boolean isTimeout);

		void onAdShow(BaseBannerView baseAd, boolean success, String errorInfo,
				boolean isTimeout);

		void onAdClick(BaseBannerView baseAd, boolean isAd);
	}
}
