/*
 * Mutable set of public fields describing a dialog: title, body text or spanned body, body size,
 * color and gravity, and the text and colors of two buttons.
 */
package com.landevel.apps.mobile.edu.bean;

import android.text.SpannableString;
import android.view.Gravity;

public class DialogInfoBean {
    public int    titleResource;
    public String title;
    public int    bodyWidth;
    public int    bodyHeight;
    public String body;
    public int    bodyColor;
    public int    bodyGravity;
    public SpannableString spanBody;
    public String leftBtnText;
    public int    leftBtnTextColor;
    public String rightBtnText;
    public int    rightBtnTextColor;

    public DialogInfoBean() {
        // Only bodyGravity gets a non-default value; every other int starts at 0 and every
        // reference starts at null.
        this.bodyGravity = Gravity.CENTER; // 默认居中
    }
}
