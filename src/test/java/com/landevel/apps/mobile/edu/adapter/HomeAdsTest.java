/*
 * Tests the two ad rows in the home grid, the banner at position 0 and the native ad at position
 * 7, each inside a row container. The first test checks that pictures and logos load, the native
 * title and its centring, the impression reports, and that a tap opens the landing page with a
 * click report in which every macro is filled. The second checks the banner's 30-second refresh
 * and its pause while the home is not visible. The third turns on no-fill for both slots and
 * expects both ad views to be hidden. startHomeAndGetAd stores the controller and grid in fields
 * that adAt and later steps use, so it must run first in each test.
 */
package com.landevel.apps.mobile.edu.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landevel.apps.mobile.edu.AppTestSupport;
import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.activity.HomeActivity;
import com.landevel.apps.mobile.edu.activity.PrivacyAcitivity;
import com.landevel.apps.mobile.edu.ad.SpinBannerView;
import com.landevel.apps.mobile.edu.ad.SpinNativeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeAdsTest {

    /**
     * Slot ids of the banner and the native ad; they appear in the report paths and landing URLs.
     */
    private static final String BANNER = "1009210490";
    private static final String NATIVE = "1009098310";

    private ActivityController<HomeActivity> home;
    private RecyclerView grid;

    @Before
    public void setUp() {
        AppTestSupport.newProcess();
    }

    /** Opens the home and returns the ad view in the grid row at the position, once the row is bound. */
    private View startHomeAndGetAd(int position) {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        grid = home.get().findViewById(R.id.home_content);
        assertTrue(AppTestSupport.idleUntil(() -> adAt(position) != null));
        return adAt(position);
    }

    /**
     * Returns null until the RecyclerView has bound a holder at the position and the ad view has
     * been added to its item; the ad is the item's first child.
     */
    private View adAt(int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        if (holder == null || ((ViewGroup) holder.itemView).getChildCount() == 0) {
            return null;
        }
        return ((ViewGroup) holder.itemView).getChildAt(0);
    }

    private static void assertLandingOpened(String slot) {
        Intent landing = AppTestSupport.nextStarted();
        assertNotNull(landing);
        assertEquals(PrivacyAcitivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://adx.spin-view.com/landing/" + slot + ".html", landing.getStringExtra("url"));
        List<String> reports = AppTestSupport.awaitAdReport("/report/click?slot=" + slot + "&");
        // No "__" left in any click report means every macro placeholder was replaced.
        assertTrue(reports.toString(), reports.stream().noneMatch(r -> r.contains("__")));
    }

    @Test
    public void bannerAndNativeAdShowTheirPictureAndLogoAndATapOpensTheLandingPage() {
        SpinBannerView banner = (SpinBannerView) startHomeAndGetAd(0);
        SpinNativeView nativeAd = (SpinNativeView) adAt(7);
        ImageView bannerPic = banner.findViewById(R.id.iv_pic);
        ImageView bannerLogo = banner.findViewById(R.id.iv_ad_logo);
        ImageView nativePic = nativeAd.findViewById(R.id.iv_pic);
        ImageView nativeLogo = nativeAd.findViewById(R.id.iv_platform_logo);
        assertTrue(AppTestSupport.idleUntil(() -> bannerPic.getDrawable() != null && bannerLogo.getDrawable() != null
                && nativePic.getDrawable() != null && nativeLogo.getDrawable() != null));
        assertEquals(View.VISIBLE, bannerLogo.getVisibility());
        assertEquals(View.VISIBLE, nativeLogo.getVisibility());
        assertEquals("示例广告 · 广告位 " + NATIVE, ((TextView) nativeAd.findViewById(R.id.tv_title)).getText().toString());
        // The picture's size replaces the native ad's params; it stays in the middle of its row.
        assertEquals(((View) nativeAd.getParent()).getWidth() - nativeAd.getRight(), nativeAd.getLeft(), 1);
        assertTrue(nativeAd.getLeft() > 0);
        List<String> reports = new ArrayList<>();
        // takeAdReports drains the queue, so reports are gathered into one list across polls. The
        // condition holds only on a poll that brought new reports and leaves both impressions in
        // the list.
        assertTrue(reports.toString(), AppTestSupport.idleUntil(() -> reports.addAll(AppTestSupport.takeAdReports())
                && reports.contains("/report/impression?slot=" + BANNER) && reports.contains("/report/impression?slot=" + NATIVE)));

        bannerPic.performClick();
        assertLandingOpened(BANNER);
        nativeAd.performClick();
        assertLandingOpened(NATIVE);
    }

    @Test
    public void bannerAsksForANewAdEvery30SecondsWhileTheHomeIsSeen() {
        startHomeAndGetAd(0);
        AppTestSupport.awaitAdReport("/report/impression?slot=" + BANNER);
        // Waits for late reports and then drains them, so the checks below see only reports from
        // the refresh.
        AppTestSupport.idle(500);
        AppTestSupport.takeAdReports();

        // At 29 s there is no new banner impression; one more second reaches 30 s and a new banner
        // is shown.
        AppTestSupport.advance(29000);
        AppTestSupport.idle(1000);
        assertFalse(AppTestSupport.takeAdReports().contains("/report/impression?slot=" + BANNER));
        AppTestSupport.advance(1000);
        assertTrue(AppTestSupport.awaitAdReport("/report/impression?slot=" + BANNER)
                .contains("/report/impression?slot=" + BANNER));
        AppTestSupport.idle(500);
        AppTestSupport.takeAdReports();

        // Another screen over the home: no new banner; back in front, the 30 s start again.
        home.pause().stop();
        AppTestSupport.advance(31000);
        AppTestSupport.idle(1000);
        assertFalse(AppTestSupport.takeAdReports().contains("/report/impression?slot=" + BANNER));
        home.restart().resume();
        AppTestSupport.advance(30000);
        assertTrue(AppTestSupport.awaitAdReport("/report/impression?slot=" + BANNER)
                .contains("/report/impression?slot=" + BANNER));
    }

    @Test
    public void aFailedAdCallHidesTheBannerAndTheNativeSlot() {
        // Turns on no-fill for both slots, so both ad calls fail.
        AppTestSupport.get("http://adx.spin-view.com/stub/nofill?slot=" + BANNER + "&on=1");
        AppTestSupport.get("http://adx.spin-view.com/stub/nofill?slot=" + NATIVE + "&on=1");
        View banner = startHomeAndGetAd(0);
        assertTrue(AppTestSupport.idleUntil(() -> adAt(7) != null));
        View nativeAd = adAt(7);
        // The row views still exist, but both end up GONE once their calls fail.
        assertTrue(AppTestSupport.idleUntil(() -> banner.getVisibility() == View.GONE && nativeAd.getVisibility() == View.GONE));
    }
}
