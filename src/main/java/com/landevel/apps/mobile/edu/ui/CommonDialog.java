/*
 * Shows a modal dialog whose title icon, title text, body and up to two buttons are filled from
 * the DialogInfoBean given at construction. onCreate inflates the layout, looks up the views and
 * attaches the click handler before applying the bean, because the apply step writes to the
 * looked-up views. Either button dismisses the dialog and then reports the tap to an optional
 * OnDialogBtnClickListener. The status and navigation bars are hidden on create and again whenever
 * the window regains focus.
 */
package com.landevel.apps.mobile.edu.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.base.BaseDialog;
import com.landevel.apps.mobile.edu.bean.DialogInfoBean;

/**
 * 通用弹窗
 */

public class CommonDialog extends BaseDialog {

    private ImageView mIvTitle;
    private TextView mTvTitle;
    private TextView  mTvBody;
    private TextView  mBtnLeft;
    private TextView  mBtnRight;
    private View      mLine1;   //分割线
    private DialogInfoBean info; //数据
    /**
     * Optional; it is read at click time, so it may be set before or after the dialog is shown.
     */
    private OnDialogBtnClickListener listener;


    public CommonDialog(Activity context, DialogInfoBean info) {
        super(context);
        this.info = info;
    }

    public void setOnBtnClickListener(OnDialogBtnClickListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusAndNavigationBar(true);
        setContentView(R.layout.dialog_common);
        // initViews must run after setContentView and before initListener and initWiget, since
        // both use the view fields it fills and would otherwise work on null references.
        initViews();
        initListener();
        initWiget();
    }

    private void initWiget() {

        // With a null bean every view keeps the look given by the layout file.
        if (info != null){
            // 获取info数据
            int titleResource = info.titleResource;
            String title = info.title;
            SpannableString spanBody = info.spanBody;
            String body = info.body;
            int bodyHeight = info.bodyHeight;
            int bodyWidth = info.bodyWidth;
            int bodyColor = info.bodyColor;
            String leftBtnText = info.leftBtnText;
            int leftBtnTextColor = info.leftBtnTextColor;
            String rightBtnText = info.rightBtnText;
            int rightBtnTextColor = info.rightBtnTextColor;

            // 显示标题图片
            if (titleResource == 0) {
                // A resource id of 0 means no icon, so the image view is removed from layout
                // rather than left empty.
                mIvTitle.setVisibility(View.GONE);
            } else {
                mIvTitle.setImageResource(info.titleResource);
            }

            // An empty or null title hides both the title text and the divider line.
            if (TextUtils.isEmpty(title)){
                mTvTitle.setVisibility(View.GONE);
                mLine1.setVisibility(View.GONE);
            } else {
                mTvTitle.setText(title);
            }

            // 显示主体内容
            if (bodyHeight != 0){
                // A size of 0 keeps the layout's own value; any other number is written straight
                // into the existing layout params before the dialog is laid out.
                mTvBody.getLayoutParams().height = bodyHeight;
            }
            if (bodyWidth != 0){
                mTvBody.getLayoutParams().width = bodyWidth;
            }
            // Color 0 keeps the layout's text color, so a fully transparent color cannot be chosen
            // this way.
            if (bodyColor != 0){
                mTvBody.setTextColor(bodyColor);
            }
            // Gravity is applied with no zero check, unlike the size and color fields above.
            mTvBody.setGravity(info.bodyGravity);
            // When a spannable body is given, the plain body text is not shown.
            if (spanBody == null){
                mTvBody.setText(body);
            } else {
                // LinkMovementMethod lets clickable spans in the body receive taps, and the
                // transparent highlight keeps a pressed span from being tinted.
                mTvBody.setMovementMethod(LinkMovementMethod.getInstance());
                mTvBody.setHighlightColor(Color.TRANSPARENT);
                mTvBody.setText(spanBody);
            }


            // 显示按钮
            if (TextUtils.isEmpty(leftBtnText)) {
                // Each button is hidden when its text is empty. When only one button remains, it
                // gets the sl_dialog_common_btn_left background, whether that button is the left
                // or the right one.
                mBtnLeft.setVisibility(View.GONE);
            }else {
                if (leftBtnTextColor != 0){
                    mBtnLeft.setTextColor(leftBtnTextColor);
                }
                mBtnLeft.setText(leftBtnText);
                if (TextUtils.isEmpty(rightBtnText)){
                    mBtnLeft.setBackgroundResource(R.drawable.sl_dialog_common_btn_left);
                }
            }
            if (TextUtils.isEmpty(rightBtnText)){
                mBtnRight.setVisibility(View.GONE);
            }else {
                if (rightBtnTextColor != 0){
                    mBtnRight.setTextColor(rightBtnTextColor);
                }
                mBtnRight.setText(rightBtnText);
                if (TextUtils.isEmpty(leftBtnText)){
                    mBtnRight.setBackgroundResource(R.drawable.sl_dialog_common_btn_left);
                }
            }
        }



    }

    private void initListener() {
        // Both buttons share the inherited listener; onClick below tells them apart by view id.
        mBtnLeft.setOnClickListener(mClickListener);
        mBtnRight.setOnClickListener(mClickListener);
    }

    private void initViews() {
        mIvTitle = findViewById(R.id.iv_dialog_title_icon);
        mTvTitle = findViewById(R.id.tv_common_dialog_title);
        mLine1 = findViewById(R.id.dialog_line1);
        mTvBody = findViewById(R.id.tv_dialog_body);
        mBtnLeft = findViewById(R.id.tv_dialog_btn_left);
        mBtnRight = findViewById(R.id.tv_dialog_btn_right);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            // The bars are hidden again on every focus gain, not only once in onCreate.
            hideStatusAndNavigationBar(true);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_dialog_btn_left:
                // The dialog is dismissed before the callback runs, so the listener always runs
                // with this dialog already closed.
                dismiss();
                if (listener != null){
                    listener.onLeftClick();
                }
                break;
            case R.id.tv_dialog_btn_right:
                dismiss();
                if (listener != null){
                    listener.onRightClick();
                }
                break;
        }

    }

    public interface OnDialogBtnClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
