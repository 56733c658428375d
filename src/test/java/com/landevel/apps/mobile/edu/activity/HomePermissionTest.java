/*
 * Tests the home screen's runtime-permission prompts across successive starts within one test
 * process. The first start asks for phone state and a later start asks for location, each through
 * a CommonDialog with a later (left) and an allow (right) button. Each start() builds a new
 * HomeActivity, and what carries over between starts is the state kept through
 * SharedPreferencesManager, so the order of starts in each test is part of what is checked. Allow
 * leads to a permission request with code 101 or 102. The test plays the system's side itself by
 * granting the permission and calling onRequestPermissionsResult.
 */
package com.landevel.apps.mobile.edu.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.landevel.apps.mobile.edu.AppTestSupport;
import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.manager.SharedPreferencesManager;
import com.landevel.apps.mobile.edu.ui.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePermissionTest {

    /**
     * 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms. The L on the last factor makes the product a long,
     * matching the millisecond times it is compared with.
     */
    private static final long TWO_DAYS = 2 * 24 * 60 * 60 * 1000L;

    private Application app;

    @Before
    public void setUp() {
        app = AppTestSupport.newProcess();
    }

    /** A start of the app that reaches the home. */
    private static HomeActivity start() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The permission dialog on screen (the pop ad may be shown over it), or null. */
    private static CommonDialog permissionDialog() {
        // Scans every dialog shown so far rather than taking the latest one, because a pop ad
        // dialog may be shown after the permission dialog. Only a CommonDialog that is still
        // showing counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CommonDialog && dialog.isShowing()) {
                return (CommonDialog) dialog;
            }
        }
        return null;
    }

    private static String body(CommonDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_dialog_body)).getText().toString();
    }

    @Test
    public void phoneDialogFirstThenLocationOnTheNextStartAndAllowRequestsThem() {
        HomeActivity home = start();
        CommonDialog phone = permissionDialog();
        // texts over the decor view yields the title, body, left button and right button in view
        // order.
        assertEquals(Arrays.asList(app.getString(R.string.permission_title), app.getString(R.string.permission_desc_phone),
                app.getString(R.string.talk_later), app.getString(R.string.permission_allow)),
                AppTestSupport.texts(phone.getWindow().getDecorView()));
        phone.findViewById(R.id.tv_dialog_btn_right).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // The system's part: the user grants it and the result comes back to the home.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        home.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // Phone state was handled on the first start, so this start asks for location instead.
        HomeActivity next = start();
        CommonDialog location = permissionDialog();
        assertEquals(Arrays.asList(app.getString(R.string.permission_title), app.getString(R.string.permission_desc_location),
                app.getString(R.string.talk_later), app.getString(R.string.permission_allow)),
                AppTestSupport.texts(location.getWindow().getDecorView()));
        location.findViewById(R.id.tv_dialog_btn_right).performClick();
        request = shadowOf(next).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        // Both location permissions go out in a single request with code 102.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);
    }

    @Test
    public void laterRequestsNothingLocationIsAskedOnceAndPhoneAgainAfterTwoDays() {
        HomeActivity first = start();
        // Later on the phone dialog closes it without any permission request.
        permissionDialog().findViewById(R.id.tv_dialog_btn_left).performClick();
        assertNull(shadowOf(first).getLastRequestedPermission());

        HomeActivity second = start();
        CommonDialog location = permissionDialog();
        assertEquals(app.getString(R.string.permission_desc_location), body(location));
        location.findViewById(R.id.tv_dialog_btn_left).performClick();
        // Later on the location dialog also shows a toast that points to the settings.
        assertEquals(app.getString(R.string.could_open_in_setting_personal_service), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(second).getLastRequestedPermission());

        // The last phone ask is set one minute short of two days ago, so no dialog appears. The
        // phone interval has not passed, and location, already asked once, is not asked again.
        SharedPreferencesManager.setLastAskPhonePermissionTime(System.currentTimeMillis() - TWO_DAYS + 60000);
        start();
        assertNull(permissionDialog());

        // One minute past two days: the phone dialog comes back.
        SharedPreferencesManager.setLastAskPhonePermissionTime(System.currentTimeMillis() - TWO_DAYS - 60000);
        start();
        assertEquals(app.getString(R.string.permission_desc_phone), body(permissionDialog()));
    }
}
