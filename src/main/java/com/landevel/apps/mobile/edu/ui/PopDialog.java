/*
 * Shows a BasePopView centred in a dialog with a close button. setAd must be called before the
 * dialog is first created, because onCreate calls initData, which reads that view.
 */
package com.landevel.apps.mobile.edu.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.ad.BasePopView;
import com.landevel.apps.mobile.edu.base.BaseDialog;

/**
 * 全局通用弹窗
 */
public class PopDialog extends BaseDialog {

    private RelativeLayout mRoot;
    private ImageView mClose;
    private BasePopView popView;

    public PopDialog(Activity context) {
        super(context, R.style.PopDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pop);
        initView();
        initData();
    }

    private void initView() {
        mRoot = findViewById(R.id.pop_ad);
        mClose = findViewById(R.id.pop_close);
        mClose.setOnClickListener(mClickListener);
    }

    public void setAd(BasePopView ad) {
        this.popView = ad;
    }

    public void initData() {
        ViewParent parent = popView.getParent();
        // A view can have only one parent, so it is detached from any earlier one before addView.
        if (parent != null){
            ((ViewGroup)parent).removeView(popView);
        }

        // The size comes from the pop view's getmWidth and getmHeight, and CENTER_IN_PARENT
        // centres it in the root.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(popView.getmWidth(), popView.getmHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRoot.addView(popView,params);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pop_close:
                // Closing only dismisses; the pop view stays in mRoot until initData detaches it
                // from there.
                dismiss();
                break;
        }
    }
}
