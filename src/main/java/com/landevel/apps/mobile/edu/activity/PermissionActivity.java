/*
 * Shows the privacy agreement dialog over a full-screen layout. Refusing closes the screen.
 * Agreeing stores the acceptance and opens the splash screen. Back and home key events are
 * consumed so the dialog stays until the user answers.
 */
package com.landevel.apps.mobile.edu.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.base.BaseActivity;
import com.landevel.apps.mobile.edu.manager.DialogManager;
import com.landevel.apps.mobile.edu.manager.RouterManager;
import com.landevel.apps.mobile.edu.manager.SharedPreferencesManager;
import com.landevel.apps.mobile.edu.ui.PrivacyDialog;

public class PermissionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusAndNavigationBar(true);
        setContentView(R.layout.activity_permission);
        initView();
    }

    private void initView() {
        DialogManager.showPrivacyDialog(this, new PrivacyDialog.OnAgreementClickListener() {
            @Override
            public void onRefuse() {
                finish();
            }

            @Override
            public void onAgree() {
                // The acceptance is saved before moving on to the splash screen.
                SharedPreferencesManager.setAgreeAgreement(true);
                RouterManager.gotoSplashActivity(PermissionActivity.this);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the key, so back does not close the screen while the
                // dialog is up.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
