/*
 * Wraps an AdBean fetched elsewhere and exposes its first image, title, description and icon
 * through the generic native ad interface, so that a native style view such as SpinNativeView can
 * render it; binding alone counts as a successful show.
 */
package com.landevel.apps.mobile.edu.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 陀螺的平台商家广告支持
 */
public class SpinNativeAd extends BaseNativeAd {
    /**
     * Source for every getter; when it is null, they all return null.
     */
    private AdBean mAdBean;

    public SpinNativeAd(AdBean adBean) {
        this.mAdBean = adBean;
    }

    @Override
    public String getAdType() {
        return ADConstants.AD_SPIN;
    }

    @Override
    public AdGroup getAdGroup() {
        return AdGroup.ALLIANCE;
    }

    @Override
    public boolean isAdAvailable(Context context) {
        // Always reports the ad as available, with no expiry or context check.
        return true;
    }

    /**
     * Does nothing; SpinNativeView handles navigation and click reporting itself.
     */
    @Override
    public void handleClick(View view) {
    }

    @Override
    public String getImageUrl() {
        if (null != mAdBean) {
            List<String> images = mAdBean.getImages();
            if (null != images && !images.isEmpty()) {
                return images.get(0);
            }
        }

        return null;
    }

    @Override
    public String getTitle() {
        if (null != mAdBean) {
            return mAdBean.getTitle();
        }

        return null;
    }

    @Override
    public String getDesc() {
        if (null != mAdBean) {
            return mAdBean.getDescription();
        }

        return null;
    }

    @Override
    public String getAdLogoUrl() {
        // This source supplies no separate ad logo URL.
        return null;
    }

    @Override
    public String getPlatformLogoUrl() {
        if (null != mAdBean) {
            return mAdBean.getIcon_url();
        }

        return null;
    }

    @Override
    public void bindView(Activity activity, ViewGroup viewGroup, List<View> clickViews) {
        // Binding reports a successful show; no click views are registered here.
        onAdShow(true, null);
    }

    public AdBean getAd() {
        return mAdBean;
    }
}
