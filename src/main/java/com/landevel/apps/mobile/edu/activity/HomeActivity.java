/*
 * Builds the home screen: a grid of recommended items fetched from the network, a settings button,
 * and an error layout with a reload button. onCreate sets up views, starts the recommendation
 * request, checks which permissions to ask for, and may show a pop-up ad. The request chain reads
 * a config URL template, fills in the id, checks the response code, and hands the parsed list to
 * refreshView. Permission prompts share the isShow… and isShowingDialog flags so that only one
 * dialog is shown at a time. Back must be pressed twice within three seconds to leave.
 */
package com.landevel.apps.mobile.edu.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.ad.AdManager;
import com.landevel.apps.mobile.edu.ad.BasePopView;
import com.landevel.apps.mobile.edu.adapter.HomeAdapter;
import com.landevel.apps.mobile.edu.base.BaseActivity;
import com.landevel.apps.mobile.edu.base.TQApplication;
import com.landevel.apps.mobile.edu.bean.NetBean;
import com.landevel.apps.mobile.edu.bean.RecommendBean;
import com.landevel.apps.mobile.edu.bean.RecommendListBean;
import com.landevel.apps.mobile.edu.exception.NetBaseErrorException;
import com.landevel.apps.mobile.edu.exception.NetErrorException;
import com.landevel.apps.mobile.edu.manager.ConfigManager;
import com.landevel.apps.mobile.edu.manager.DialogManager;
import com.landevel.apps.mobile.edu.manager.RouterManager;
import com.landevel.apps.mobile.edu.manager.SharedPreferencesManager;
import com.landevel.apps.mobile.edu.net.Api;
import com.landevel.apps.mobile.edu.net.NetUtils;
import com.landevel.apps.mobile.edu.player.AudioPlayerManager;
import com.landevel.apps.mobile.edu.ui.CommonDialog;
import com.landevel.apps.mobile.edu.ui.CommonItemDecoration;
import com.landevel.apps.mobile.edu.ui.PopDialog;
import com.landevel.apps.mobile.edu.utils.DataUtils;
import com.landevel.apps.mobile.edu.utils.ImageLoaderUtils;
import com.landevel.apps.mobile.edu.utils.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mSetting;
    private RecyclerView mContent;

    private List<RecommendBean> mData;

    private List<String> mPhonePermissions;
    private List<String> mLocationPermissions;

    /**
     * Set by checkPermission and cleared by the dismiss listener in showDialog; each stays false
     * when its gating check in checkPermission fails.
     */
    private boolean isShowPhonePermissionDialog;
    private boolean isShowLocationPermissionDialog;
    /**
     * Stays true while a permission dialog is on screen, so a second call to showDialog returns at
     * once.
     */
    public boolean isShowingDialog;

    /**
     * Held so the request can be dropped before a reload and in onDestroy.
     */
    private Disposable mRecommendDisposable;

    private RelativeLayout mError;
    private Button mErrorBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarBackground(Color.BLACK, false);
        setContentView(R.layout.activity_home);
        initView();
        initData();

        checkPermission();

        showPopAd();
    }

    private void initView() {
        mSetting = findViewById(R.id.home_setting);
        mContent = findViewById(R.id.home_content);
        mError = findViewById(R.id.home_error);
        mErrorBtn = findViewById(R.id.home_reload);

        mSetting.setOnClickListener(this);
        mErrorBtn.setOnClickListener(this);
    }

    /**
     * Shows the loading view and then either refreshView or the error layout; the reload button
     * calls this again.
     */
    private void initData() {
        showLoadingView();
        // Disposes any earlier request so that two responses cannot both reach refreshView after a
        // reload.
        dispose(mRecommendDisposable);
        mRecommendDisposable = ConfigManager.getConfigFirst(ConfigManager.RECOMMENDCATEGORY)
                .toObservable()
                .flatMap(s -> {
                    // Every "{id}" in the config template is replaced by
                    // ConfigManager.recommendId, so with an id of 5 each placeholder becomes "5"
                    // before the URL goes to Retrofit.
                    String url = s.replace("{id}", String.valueOf(ConfigManager.recommendId));
                    return NetUtils.createRetrofit().create(Api.class).getHomeRecommend(url);
                })
                .flatMap(netbean -> {
                    // A null body and a non-zero error code both become errors, so only responses
                    // with code 0 reach the Gson step.
                    if (netbean == null) {
                        return Observable.error(new NetErrorException());
                    }
                    if (netbean.getErrorCode() != 0) {
                        return Observable.error(new NetBaseErrorException(netbean.getErrorCode(), netbean.getMessage()));
                    }
                    return Observable.just(netbean);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NetBean>() {
                    @Override
                    public void accept(NetBean netBean) throws Throwable {
                        // If parsing or DataUtils throws here, RxJava disposes the subscription
                        // and routes the throwable to the error consumer below, which shows the
                        // error layout.
                        RecommendListBean recommendListBean = new Gson().fromJson(netBean.getData(), RecommendListBean.class);
                        mData = DataUtils.getHomeRecommend(recommendListBean.getNode_relation_children());
                        refreshView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // The loading view is hidden on the failure path as well as in
                        // refreshView, so it never stays up.
                        cancelLoadingView();
                        mContent.setVisibility(View.GONE);
                        mError.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Builds the grid the first time it is called and later only swaps the data. This keeps a
     * reload from stacking a second item decoration on the RecyclerView.
     */
    private void refreshView() {
        cancelLoadingView();
        mContent.setVisibility(View.VISIBLE);
        mError.setVisibility(View.GONE);
        if (mRecyclerAdapter == null) {
            mRecyclerManager = new GridLayoutManager(this, 3);
            mRecyclerManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions 0 and 7 take all 3 columns. Positions 1–6 fill two rows of three,
                    // and positions 8 onward run three to a row.
                    if (position == 0 || position == 7) {
                        return 3;
                    }
                    return 1;
                }
            });
            mContent.setLayoutManager(mRecyclerManager);
            mContent.addItemDecoration(new CommonItemDecoration(new CommonItemDecoration.ItemGapVerticalListener() {
                @Override
                public int getVerticalSpaceTop(int index) {
                    // Only the full-width row at index 7 gets a 10dp gap above it.
                    if (index == 7) {
                        return ImageLoaderUtils.dip2px(10);
                    }
                    return 0;
                }

                @Override
                public int getHorizontalSpace() {
                    return ImageLoaderUtils.dip2px(10);
                }

                @Override
                public int getLeftMargin(int index) {
                    // The full-width rows at 0 and 7 start at the edge; every grid cell gets a
                    // 10dp left margin.
                    if (index == 0) {
                        return 0;
                    }
                    if (index == 7) {
                        return 0;
                    }
                    return ImageLoaderUtils.dip2px(10);
                }

                @Override
                public int getBottomMargin(int index) {
                    return ImageLoaderUtils.dip2px(120);
                }

                @Override
                public int getVerticalSpaceBottom(int index) {
                    return 0;
                }
            }));
            mRecyclerAdapter = new HomeAdapter();
            ((HomeAdapter) mRecyclerAdapter).setData(this, mData);
            mContent.setAdapter(mRecyclerAdapter);
        } else {
            ((HomeAdapter) mRecyclerAdapter).setData(this, mData);
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Still null until the first successful load; refreshView uses that null to decide whether the
     * grid needs setting up.
     */
    private RecyclerView.Adapter mRecyclerAdapter;
    private GridLayoutManager mRecyclerManager;

    /**
     * Decides which permission prompts are due, then lets showDialog show at most one of them.
     */
    private void checkPermission() {
        // The phone prompt is due only if more than 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms have
        // passed since it was last shown.
        if ((System.currentTimeMillis() - SharedPreferencesManager.getLastAskPhonePermissionTime()) > 2 * 24 * 60 * 60 * 1000) {
            mPhonePermissions = new ArrayList<>();
            List<String> phoneList = new ArrayList<>();
            phoneList.add(Manifest.permission.READ_PHONE_STATE);
            if (!EasyPermissions.hasPermissions(this, phoneList.toArray(new String[]{}))) {
                // A permission the system reports as permanently denied is still asked for if the
                // first-request flag is set.
                if (!EasyPermissions.somePermissionPermanentlyDenied(this, phoneList) || SharedPreferencesManager.isFirstRequestPhoneStatePemission()) {
                    mPhonePermissions.add(Manifest.permission.READ_PHONE_STATE);
                }
            }
            isShowPhonePermissionDialog = !mPhonePermissions.isEmpty();
        }

        // This flag is set to false as soon as the location dialog is shown, so the location
        // prompt is shown at most once while it stays false.
        if (SharedPreferencesManager.canRequestLocationPemission()) {
            mLocationPermissions = new ArrayList<>();
            List<String> locationList = new ArrayList<>();
            locationList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            locationList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!EasyPermissions.hasPermissions(this, locationList.toArray(new String[]{}))) {
                if (!EasyPermissions.somePermissionPermanentlyDenied(this, locationList) || SharedPreferencesManager.isFirstRequestLocationPemission()) {
                    mLocationPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    mLocationPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
            isShowLocationPermissionDialog = !mLocationPermissions.isEmpty();
        }

        showDialog();
    }

    /**
     * The phone prompt takes priority over location. The dismiss listener clears only the flag of
     * the dialog that was showing and does not call showDialog again.
     */
    private void showDialog() {
        if (isShowingDialog) {
            return;
        }

        DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowingDialog = false;
                if (isShowPhonePermissionDialog) {
                    isShowPhonePermissionDialog = false;
                } else if (isShowLocationPermissionDialog) {
                    isShowLocationPermissionDialog = false;
                }
            }
        };

        if (isShowPhonePermissionDialog) {
            isShowingDialog = true;
            // The time is stored when the dialog appears, not when the user answers, so the
            // two-day wait starts from the display.
            SharedPreferencesManager.setLastAskPhonePermissionTime(System.currentTimeMillis());
            // Request code 101 here matches the code passed to EasyPermissions below; location
            // uses 102 in the same way.
            DialogManager.showPermissionDialog(this, 101, false, new CommonDialog.OnDialogBtnClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    SharedPreferencesManager.setFirstRequestPhoneStatePemission(false);
                    EasyPermissions.requestPermissions(HomeActivity.this, "", 101, mPhonePermissions.toArray(new String[0]));
                }
            }, listener);
        } else if (isShowLocationPermissionDialog) {
            isShowingDialog = true;
            SharedPreferencesManager.setCanRequestLocationPermission(false);
            DialogManager.showPermissionDialog(this, 102, false, new CommonDialog.OnDialogBtnClickListener() {
                @Override
                public void onLeftClick() {
                    ToastUtils.showToast(R.string.could_open_in_setting_personal_service);
                }

                @Override
                public void onRightClick() {
                    SharedPreferencesManager.setFirstRequestLocationPemission(false);
                    EasyPermissions.requestPermissions(HomeActivity.this, "", 102, mLocationPermissions.toArray(new String[0]));
                }
            }, listener);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions along with this activity as the receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The pop ad is skipped on the first app launch and shown at most 3 times a day (TQApplication
     * resets the count on a new day).
     */
    private void showPopAd() {
        if (!SharedPreferencesManager.isFirsLoadApp()) {
            if (SharedPreferencesManager.getPopAdCount() < 3) {
                // The dialog cannot be dismissed by back or an outside touch; in this code only an
                // ad click dismisses it.
                PopDialog dialog = new PopDialog(this);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                BasePopView ad = AdManager.getInstance().getPopView(this);
                if (ad != null) {
                    ad.setAdListener(new BasePopView.PopAdListener() {
                        @Override
                        public void onAdApiCall(BasePopView pop, boolean result, String errorInfo) {
                            if (result) {
                                // The daily count goes up only when the ad call succeeds, right
                                // before the dialog is shown, so failed loads do not use up the
                                // three.
                                SharedPreferencesManager.setPopAdCount(SharedPreferencesManager.getPopAdCount() + 1);
                                dialog.show();
                            }
                        }

                        @Override
                        public void onAdShow(BasePopView pop, boolean respult, String errorInfo) {

                        }

                        @Override
                        public void onAdClick(BasePopView pop, boolean isAd) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setAd(ad);
                    // Skips starting a second load while the shared pop view is already loading.
                    if (!ad.isLoading()) {
                        ad.loadAd();
                    }
                }
            }
        }
        // Cleared on every call, after the check, so an ad can appear from the second launch
        // onward.
        SharedPreferencesManager.setFirstloadApp(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_setting:
                RouterManager.gotoSettingActivity(this);
                break;

            case R.id.home_reload:
                initData();
                break;

            default:
                break;
        }
    }

    /**
     * Starts at 0, so the first back press is always far outside the 3-second window and only
     * shows the toast.
     */
    private long preTime = 0;

    @Override
    public void onBackPressed() {
        long currTime = System.currentTimeMillis();
        // A press at t followed by one at t + 2500 ms exits; a second press at t + 3500 ms instead
        // starts a new window. The audio player is destroyed before finishing.
        if (currTime - preTime < 3 * 1000) {
            AudioPlayerManager.getInstance().destroy();
            finish();
        } else {
            preTime = currTime;
            ToastUtils.showToast("再按一次退出");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().getBannerView(this).resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A hidden home asks for no new banner.
        AdManager.getInstance().getBannerView(this).stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request is disposed first so that a late response cannot touch views of the
        // destroyed activity.
        dispose(mRecommendDisposable);
        AdManager.getInstance().destroyBannerView();
        TQApplication.exitApp();
    }
}
