/*
 * Shows the privacy consent dialog. onCreate hides the system bars, inflates the layout, wires the
 * two buttons and builds a body text in which the two bracketed titles are clickable spans. Each
 * span calls RouterManager.gotoPrivacyActivity with the document URL current at the time of the
 * tap. The only state is the three views and the listener. The listener can be set any time before
 * a button is tapped, and taps made while it is null still dismiss the dialog.
 */
package com.landevel.apps.mobile.edu.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.base.BaseDialog;
import com.landevel.apps.mobile.edu.constatns.CommonConstants;
import com.landevel.apps.mobile.edu.manager.RouterManager;

/**
 * 隐私协议弹窗
 * The two document titles in the body open the privacy policy and the service agreement. The
 * agree and refuse buttons dismiss the dialog, then report to the listener.
 */
public class PrivacyDialog extends BaseDialog {

    /**
     * Both titles must appear verbatim in BODY. If either one is missing, indexOf returns -1 and
     * setSpan rejects the negative start.
     */
    private static final String PRIVACY_TITLE = "《隐私政策》";
    private static final String SERVICE_AGREEMENT_TITLE = "《用户协议》";
    /**
     * Built from the title constants, so changing a title keeps the body and the span offsets in
     * step.
     */
    private static final String BODY = "欢迎使用本应用！我们非常重视您的个人信息和隐私保护。"
            + "在您使用前，请仔细阅读" + PRIVACY_TITLE + "和" + SERVICE_AGREEMENT_TITLE
            + "，我们将严格按照其中的约定收集、使用和保护您的个人信息。"
            + "点击“同意”即表示您已阅读并同意上述全部内容。";

    private TextView mTvBody;
    private TextView mTvAgree;
    private TextView mTvRefuse;
    private OnAgreementClickListener listener;

    public PrivacyDialog(Activity context) {
        super(context);
    }

    public void setOnAgreementClickListener(OnAgreementClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With autohide, bars the user swipes in hide again while the dialog is open.
        hideStatusAndNavigationBar(true);
        // The layout must be set before initViews, because the findViewById calls need its views.
        setContentView(R.layout.dialog_privacy);
        initViews();
        initBody();
    }

    private void initViews() {
        mTvBody = findViewById(R.id.tv_privacy_body);
        mTvAgree = findViewById(R.id.tv_privacy_agree);
        mTvRefuse = findViewById(R.id.tv_privacy_refuse);

        // Both buttons share one listener; onClick below tells them apart by view id.
        mTvAgree.setOnClickListener(mClickListener);
        mTvRefuse.setOnClickListener(mClickListener);
    }

    /**
     * The URLs are read when a title is tapped, not when the dialog is built, so values that
     * ConfigManager loads in the meantime are used.
     */
    private void initBody() {
        SpannableString spanBody = new SpannableString(BODY);
        // The span covers the title with its brackets. For example, if the title starts at index
        // 40, the span is 40 to 46, since PRIVACY_TITLE has six characters.
        int privacyStart = BODY.indexOf(PRIVACY_TITLE);
        spanBody.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RouterManager.gotoPrivacyActivity(mActivity, CommonConstants.PRIVACY_URL);
            }
        }, privacyStart, privacyStart + PRIVACY_TITLE.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Found separately from the first title, so the two spans never overlap.
        int agreementStart = BODY.indexOf(SERVICE_AGREEMENT_TITLE);
        spanBody.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RouterManager.gotoPrivacyActivity(mActivity, CommonConstants.SERVICE_AGREEMENT_URL);
            }
        }, agreementStart, agreementStart + SERVICE_AGREEMENT_TITLE.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod makes the spans react to taps, and a transparent highlight stops the
        // tapped span from flashing a color.
        mTvBody.setMovementMethod(LinkMovementMethod.getInstance());
        mTvBody.setHighlightColor(Color.TRANSPARENT);
        // setText comes last, after the movement method and highlight are configured.
        mTvBody.setText(spanBody);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, and also when no listener is set.
        int id = v.getId();
        // Taps on any view other than these two ids fall through and do nothing.
        if (id == R.id.tv_privacy_agree) {
            dismiss();
            if (listener != null) {
                listener.onAgree();
            }
        } else if (id == R.id.tv_privacy_refuse) {
            dismiss();
            if (listener != null) {
                listener.onRefuse();
            }
        }
    }

    public interface OnAgreementClickListener {
        void onAgree();

        void onRefuse();
    }
}
