/*
 * Shows a web page in a WebView, using the URL passed in the "url" intent extra. The title bar
 * shows the page title that the WebView reports, and the back button closes the screen. It also
 * sets StrictMode policies.
 */
package com.landevel.apps.mobile.edu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.base.BaseActivity;

public class PrivacyAcitivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mBack;
    private TextView mTitle;

    private WebView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarBackground(Color.BLACK, false);
        setContentView(R.layout.activity_pravacy);
        initView();
        initData();
    }

    private void initView() {
        mBack = findViewById(R.id.privacy_back);
        mTitle = findViewById(R.id.privacy_title);
        mContent = findViewById(R.id.privact_content);

        mContent.getSettings().setJavaScriptEnabled(true);
        mContent.getSettings().setAppCacheEnabled(true);
        mContent.getSettings().setDomStorageEnabled(true);
        // StrictMode policies apply to the whole process, not just this screen. The VM policy ends
        // with penaltyDeath, so a detected leaked SQLite object stops the process.
        StrictMode.setThreadPolicy(
                new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog()
                .penaltyDeath().build());
        mContent.getSettings().setPluginState(WebSettings.PluginState.ON);

        mContent.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
        if (mContent.getBackground() != null) {
            mContent.getBackground().setAlpha(2);// 设置填充透明度0-255
        }

        // Each time the page reports its title, the header text is updated to match, so the header
        // follows the loaded page.
        mContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);
                mTitle.setText(title);
            }
        });

        mBack.setOnClickListener(this);
    }

    private void initData() {
        // Whatever string arrives in the "url" extra is passed directly to loadUrl.
        String url = getIntent().getStringExtra("url");
        mContent.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.privacy_back) {
            finish();
        }
    }
}
