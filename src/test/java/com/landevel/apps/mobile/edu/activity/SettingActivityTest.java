/*
 * Tests the settings screen opened from the home. It covers the version label, the feedback row
 * that copies an account name to the clipboard and shows a toast, the privacy and agreement rows,
 * and the back button. The privacy and agreement rows open PrivacyAcitivity with URLs that must
 * come from the loaded config. CommonConstants.PRIVACY_URL and SERVICE_AGREEMENT_URL are mutable
 * statics shared by the whole process, so setUp saves them and tearDown restores them after the
 * test sets them to null.
 */
package com.landevel.apps.mobile.edu.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landevel.apps.mobile.edu.AppTestSupport;
import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.constatns.CommonConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Saved copies of the static URLs, put back in tearDown so later tests see the defaults again.
     */
    private String privacyUrl;
    private String serviceAgreementUrl;

    @Before
    public void setUp() {
        AppTestSupport.newProcess();
        privacyUrl = CommonConstants.PRIVACY_URL;
        serviceAgreementUrl = CommonConstants.SERVICE_AGREEMENT_URL;
    }

    @After
    public void tearDown() {
        CommonConstants.PRIVACY_URL = privacyUrl;
        CommonConstants.SERVICE_AGREEMENT_URL = serviceAgreementUrl;
    }

    @Test
    public void settingsFromTheHomeShowVersionCopyFeedbackAccountAndOpenTheConfiguredPages() {
        // The built-in defaults equal the stand-in's values, so clear them: the config must give them.
        CommonConstants.PRIVACY_URL = null;
        CommonConstants.SERVICE_AGREEMENT_URL = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.home_content);
        // Waiting for the grid's adapter means the home's load has finished before settings is
        // opened. By then the config has had its chance to set the URLs.
        assertTrue(AppTestSupport.idleUntil(() -> grid.getAdapter() != null));

        home.findViewById(R.id.home_setting).performClick();
        SettingActivity setting = AppTestSupport.launchNext(SettingActivity.class);
        assertEquals("v 1.0.1", ((TextView) setting.findViewById(R.id.setting_version)).getText().toString());

        // The feedback row copies the account name to the clipboard and confirms with a toast.
        setting.findViewById(R.id.setting_feedback).performClick();
        ClipboardManager clipboard = (ClipboardManager) setting.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service_account_01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复客服微信号，微信添加好友反馈", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.setting_privacy).performClick();
        Intent privacy = AppTestSupport.nextStarted();
        assertEquals(PrivacyAcitivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://cms.app.example/pages/privacy.html", privacy.getStringExtra("url"));
        setting.findViewById(R.id.setting_serviceagreement).performClick();
        Intent agreement = AppTestSupport.nextStarted();
        assertEquals(PrivacyAcitivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://cms.app.example/pages/service_agreement.html", agreement.getStringExtra("url"));

        // Opening the pages leaves settings in place; only back finishes it.
        assertFalse(setting.isFinishing());
        setting.findViewById(R.id.setting_back).performClick();
        assertTrue(setting.isFinishing());
    }
}
