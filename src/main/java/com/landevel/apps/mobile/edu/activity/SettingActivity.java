/*
 * Settings screen: shows the app version and offers four actions. Back closes the screen. Feedback
 * copies a fixed contact string to the clipboard. The privacy and service agreement rows each pass
 * their own URL constant to RouterManager.gotoPrivacyActivity. One click handler serves all four
 * rows and picks the action by view id.
 */
package com.landevel.apps.mobile.edu.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.base.BaseActivity;
import com.landevel.apps.mobile.edu.constatns.CommonConstants;
import com.landevel.apps.mobile.edu.manager.RouterManager;
import com.landevel.apps.mobile.edu.utils.AppUtils;
import com.landevel.apps.mobile.edu.utils.ToastUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBack;
    private RelativeLayout mFeedback;
    private RelativeLayout mPrivacy;
    private RelativeLayout mServiceagreement;
    private TextView mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarBackground(Color.BLACK, false);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
    }

    private void initView() {
        mBack = findViewById(R.id.setting_back);
        mFeedback = findViewById(R.id.setting_feedback);
        mPrivacy = findViewById(R.id.setting_privacy);
        mServiceagreement = findViewById(R.id.setting_serviceagreement);
        mVersion = findViewById(R.id.setting_version);

        mBack.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);
        mServiceagreement.setOnClickListener(this);
    }

    private void initData() {
        // Adds a "v " prefix to the version name from AppUtils, so a version name of 1.2.0 is
        // shown as "v 1.2.0".
        mVersion.setText("v " + AppUtils.getAppVersionName(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_back:
                finish();
                break;

            case R.id.setting_feedback:
                // The toast appears only when the clipboard service is available, so a null
                // service silently does nothing.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    // The copied text is the fixed string "service_account_01", labelled "label".
                    cmb.setPrimaryClip(ClipData.newPlainText("label" ,"service_account_01"));
                    ToastUtils.showToast("已复客服微信号，微信添加好友反馈");
                }
                break;

            case R.id.setting_privacy:
                // The privacy row and the service agreement row open the same web screen and
                // differ only in the URL constant.
                RouterManager.gotoPrivacyActivity(this, CommonConstants.PRIVACY_URL);
                break;

            case R.id.setting_serviceagreement:
                RouterManager.gotoPrivacyActivity(this, CommonConstants.SERVICE_AGREEMENT_URL);
                break;

            default:
                break;
        }
    }
}
