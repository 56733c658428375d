/*
 * Base for full-screen dialogs whose content is inflated into a shared root layout. Tapping that
 * root cancels the dialog while outside-touch cancel is on. onCreate stretches the window to fill
 * the parent, installs the base layout and then reapplies the remembered cancel flag, so a
 * setCanceledOnTouchOutside call made before onCreate still takes effect once the root exists.
 * Subclasses call setContentView with a layout id after super.onCreate, and can route view clicks
 * to their own onClick through mClickListener.
 */
package com.landevel.apps.mobile.edu.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.utils.SystemUIUtils;

public abstract class BaseDialog extends Dialog {

    /**
     * Remembered so that onCreate can apply it once mRlytRoot exists; it starts as true.
     */
    private boolean isCanceledOnTouchOutside = true;
    private RelativeLayout mRlytRoot;
    protected Activity mActivity;

    /**
     * Shared listener that subclasses can attach to their own views; it forwards every click to
     * the abstract onClick.
     */
    protected View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseDialog.this.onClick(v);
        }
    };

    public BaseDialog(Activity context) {
        super(context, R.style.dialog);
        mActivity = context;
    }

    public BaseDialog(Activity context, int style) {
        super(context, style);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Zero decor padding plus a MATCH_PARENT width and height let the base layout cover
            // the whole window, so a tap around the content lands on the root.
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            window.setAttributes(lp);
        }
        // Must run before the setCanceledOnTouchOutside call below, because that call attaches the
        // root click listener only when mRlytRoot is non-null.
        initBaseView();
        //初始化状态为由成员变量记录的可否消失
        setCanceledOnTouchOutside(isCanceledOnTouchOutside);
    }
    /** 初始化Dialog 基本布局*/
    private void initBaseView() {
        // Calls super because this class overrides setContentView(int) to inflate into the root
        // instead.
        super.setContentView(R.layout.base_dialog);
        mRlytRoot = findViewById(R.id.rlyt_root);
    }

    /**
     * 代替setContentView来设置内容，参数是布局id
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflates with mRlytRoot as the parent, so the layout becomes a child of the root; before
        // onCreate the root is null and the inflated view is attached to nothing.
        LayoutInflater.from(mActivity).inflate(layoutResID, mRlytRoot);
    }

    protected void hideStatusAndNavigationBar(boolean autohide) {
        SystemUIUtils.hideStatusAndNavigationBar(getWindow(), autohide);
    }

    /** 由于成员变量,每次都设置,初始化之后的setCanceledOnTouchOutside()都有效*/
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        isCanceledOnTouchOutside = cancel;
        // Before onCreate the root is null, so only the flag is stored; onCreate calls this method
        // again to install the listener.
        if (mRlytRoot != null) {
            if (cancel) {
                mRlytRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseDialog.this.cancel();
                    }
                });
            } else {
                mRlytRoot.setOnClickListener(null);
            }
        }
    }

    public abstract void onClick(View v);
}
