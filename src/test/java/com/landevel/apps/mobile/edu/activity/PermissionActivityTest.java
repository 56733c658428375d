/*
 * Tests the privacy consent that PermissionActivity shows as a PrivacyDialog. Agreeing stores the
 * consent through SharedPreferencesManager, starts SplashActivity and finishes. The two linked
 * titles in the body open PrivacyAcitivity with the matching URL and leave the dialog open.
 * Refusing stores nothing, starts nothing further and finishes. showConsent builds the activity
 * and returns the latest dialog, which must already be showing.
 */
package com.landevel.apps.mobile.edu.activity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.landevel.apps.mobile.edu.AppTestSupport;
import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.constatns.CommonConstants;
import com.landevel.apps.mobile.edu.manager.SharedPreferencesManager;
import com.landevel.apps.mobile.edu.ui.PrivacyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.newProcess();
    }

    /**
     * The activity goes back through a one-element array because the method's return value is the
     * dialog. The tests read the activity later to check isFinishing.
     */
    private PrivacyDialog showConsent(PermissionActivity[] holder) {
        holder[0] = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeStoresTheConsentAndGoesToTheSplash() {
        PermissionActivity[] activity = new PermissionActivity[1];
        PrivacyDialog dialog = showConsent(activity);

        dialog.findViewById(R.id.tv_privacy_agree).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(SharedPreferencesManager.isAgreeAgreement());
        assertEquals(SplashActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        assertTrue(activity[0].isFinishing());
    }

    @Test
    public void refuseFinishesAndThePolicyLinksOpenTheirPages() {
        PermissionActivity[] activity = new PermissionActivity[1];
        PrivacyDialog dialog = showConsent(activity);
        TextView body = dialog.findViewById(R.id.tv_privacy_body);
        Spanned text = (Spanned) body.getText();

        for (String title : new String[]{"《隐私政策》", "《用户协议》"}) {
            // The span is looked up over the first character of the title. Exactly one
            // ClickableSpan must cover it, and its onClick is called directly in place of a tap.
            int at = text.toString().indexOf(title);
            ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
            assertEquals(1, spans.length);
            spans[0].onClick(body);
            Intent page = AppTestSupport.nextStarted();
            assertEquals(PrivacyAcitivity.class.getName(), page.getComponent().getClassName());
            assertEquals(title.equals("《隐私政策》") ? CommonConstants.PRIVACY_URL : CommonConstants.SERVICE_AGREEMENT_URL,
                    page.getStringExtra("url"));
        }
        // Following the links leaves the consent open, so the user can still agree or refuse.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_privacy_refuse).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(SharedPreferencesManager.isAgreeAgreement());
        // The link pages were already taken by nextStarted above, so null here means refusing
        // started nothing.
        assertNull(AppTestSupport.nextStarted());
        assertTrue(activity[0].isFinishing());
    }
}
