/*
 * Static navigation helpers. Each in-app route starts one activity from the given one, passes any
 * extras through a Bundle, and plays a slide-in-from-right transition. gotoBrowser instead hands a
 * URL to whatever external app handles it.
 */
package com.landevel.apps.mobile.edu.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.activity.AudioPlayerActivity;
import com.landevel.apps.mobile.edu.activity.HomeActivity;
import com.landevel.apps.mobile.edu.activity.PermissionActivity;
import com.landevel.apps.mobile.edu.activity.PrivacyAcitivity;
import com.landevel.apps.mobile.edu.activity.SettingActivity;
import com.landevel.apps.mobile.edu.activity.SplashActivity;

public class RouterManager {

    public static void gotoPermissionActivity(Activity activity) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        activity.startActivity(intent);
        // overridePendingTransition has to follow startActivity to apply to this transition; every
        // in-app route repeats the same pair.
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public static void gotoSplashActivity(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public static void gotoHomeActivity(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * The URL travels under the "url" extra, which PrivacyAcitivity loads.
     */
    public static void gotoPrivacyActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, PrivacyAcitivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public static void gotoAudioPlayerActivity(Activity activity, int albumId) {
        Intent intent = new Intent(activity, AudioPlayerActivity.class);
        Bundle bundle = new Bundle();
        // The album id travels as an int under the "id" key, so the receiving side must read it
        // with the same key and type.
        bundle.putInt("id", albumId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }


    public static void gotoSettingActivity(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Opens an in-app web page, such as an ad's landing page, in PrivacyAcitivity.
     */
    public static void gotoWebviewActivity(Activity activity, String url) {
        // Same target activity and "url" key as gotoPrivacyActivity, so the two routes differ only
        // in name.
        Intent intent = new Intent(activity, PrivacyAcitivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public static void gotoBrowser(Activity activity, String url) {
        // A null activity or empty URL is ignored instead of launching an empty view intent.
        if (activity == null || TextUtils.isEmpty(url)) return;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the external app run in its own task; SINGLE_TOP reuses an instance of
            // the target already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
