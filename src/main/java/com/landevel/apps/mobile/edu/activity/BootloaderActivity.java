/*
 * Shows a full-screen boot view for one second. It then opens the splash screen if the agreement
 * was accepted, or the permission screen otherwise.
 */
package com.landevel.apps.mobile.edu.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.base.BaseActivity;
import com.landevel.apps.mobile.edu.manager.RouterManager;
import com.landevel.apps.mobile.edu.manager.SharedPreferencesManager;

public class BootloaderActivity extends BaseActivity {
    private RelativeLayout mRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusAndNavigationBar(true);
        setContentView(R.layout.activity_bootloader);
        initView();
    }

    private void initView() {
        this.mRoot = findViewById(R.id.bootloader_root);
        // Posted on the root view, so the delay runs on the main thread.
        this.mRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoNextPage();
            }
        }, 1000);
    }

    private void gotoNextPage() {
        if (SharedPreferencesManager.isAgreeAgreement()) {
            RouterManager.gotoSplashActivity(this);
        } else {
            RouterManager.gotoPermissionActivity(this);
        }
        // Finishes after routing, so back does not return here.
        finish();
    }
}
