/*
 * Builds and shows the app's modal dialogs: a privacy dialog that cannot be cancelled, and
 * permission-explanation dialogs that are assembled from string resources and passed through one
 * guarded display helper.
 */
package com.landevel.apps.mobile.edu.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.bean.DialogInfoBean;
import com.landevel.apps.mobile.edu.ui.CommonDialog;
import com.landevel.apps.mobile.edu.ui.PrivacyDialog;

public class DialogManager {
    public static void showPrivacyDialog(Activity activity, PrivacyDialog.OnAgreementClickListener agreementClickListener) {
        PrivacyDialog privacyDialog = new PrivacyDialog(activity);
        // Both flags are off, so neither the back key nor a touch outside closes the dialog.
        privacyDialog.setCancelable(false);
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.setOnAgreementClickListener(agreementClickListener);
        privacyDialog.show();
    }

    private static void showDialog(Activity activity, DialogInfoBean dialogInfoBean, boolean canceledOnTouchOutside, CommonDialog.OnDialogBtnClickListener dialogBtnClickListener, DialogInterface.OnDismissListener onDismissListener) {
        // Skips showing when the host activity is null, finishing or destroyed, or when there is
        // no content; nothing is reported back to the caller.
        if (null == activity || activity.isFinishing() || activity.isDestroyed() || dialogInfoBean == null) {
            return;
        }
        CommonDialog commonDialog = new CommonDialog(activity, dialogInfoBean);
        commonDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // One flag drives both cancel modes, so a dialog that ignores outside touches also ignores
        // the back key.
        commonDialog.setCancelable(canceledOnTouchOutside);
        commonDialog.setOnBtnClickListener(dialogBtnClickListener);
        commonDialog.setOnDismissListener(onDismissListener);
        commonDialog.show();
    }

    public static void showPermissionDialog(Activity activity, int scene, boolean isDenied, CommonDialog.OnDialogBtnClickListener dialogBtnClickListener, DialogInterface.OnDismissListener onDismissListener) {
        // The activity must be non-null: it is dereferenced here, before showDialog's null check.
        String title = activity.getString(R.string.permission_title);
        String body = null;
        // Scene 101 picks the phone text and 102 the location text; any other scene leaves the
        // body null.
        switch (scene) {
            case 101:
                body = activity.getString(R.string.permission_desc_phone);
                break;
            case 102:
                body = activity.getString(R.string.permission_desc_location);
                break;
        }
        String leftBtnText = activity.getString(R.string.talk_later);
        // isDenied switches the right button from an allow prompt to a settings prompt.
        String rightBtnText = isDenied ? activity.getString(R.string.permission_settings) : activity.getString(R.string.permission_allow);
        DialogInfoBean dialogInfoBean = new DialogInfoBean();
        dialogInfoBean.titleResource = 0;
        dialogInfoBean.title = title;
        dialogInfoBean.body = body;
        dialogInfoBean.bodyGravity = Gravity.LEFT;
        dialogInfoBean.leftBtnText = leftBtnText;
        dialogInfoBean.rightBtnText = rightBtnText;
        dialogInfoBean.rightBtnTextColor = activity.getResources().getColor(R.color.main_text);
        // Passing false makes this dialog non-cancelable by the back key or an outside touch.
        showDialog(activity, dialogInfoBean, false, dialogBtnClickListener, onDismissListener);
    }
}
