/*
 * Tests the pop-up ad that HomeActivity shows in a PopDialog. There is none on the very first
 * launch, then one per later launch with its picture fetched from the ad server; it is closed by
 * its close button, or by a tap that opens the landing page in PrivacyAcitivity and sends a click
 * report. The second test checks the daily cap of three, kept as a count and a time in
 * SharedPreferencesManager. It also checks that TQApplication.onCreate resets the count when the
 * stored time falls on an earlier day. popDialogs gathers every PopDialog shown so far, so the
 * count-th dialog of a test is found by its position.
 */
package com.landevel.apps.mobile.edu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landevel.apps.mobile.edu.AppTestSupport;
import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.base.TQApplication;
import com.landevel.apps.mobile.edu.manager.SharedPreferencesManager;
import com.landevel.apps.mobile.edu.ui.PopDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PopAdTest {

    /**
     * The ad slot the pop-up asks for; it appears in the report paths and the landing URL.
     */
    private static final String SLOT = "1733156156";

    private TQApplication app;

    @Before
    public void setUp() {
        app = (TQApplication) AppTestSupport.newProcess();
    }

    private static List<PopDialog> popDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PopDialog)
                .map(d -> (PopDialog) d).collect(Collectors.toList());
    }

    /** Opens a home and waits until it has shown a pop-up (the count-th of the test) with its picture. */
    private static PopDialog openHomeWithPopAd(int count) {
        // Waits until the count-th pop-up exists and its picture has loaded, then idles 500 ms
        // more. The size check after that shows the launch produced exactly one pop-up, not two.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(AppTestSupport.idleUntil(() -> popDialogs().size() >= count && picture(popDialogs().get(count - 1)) != null));
        AppTestSupport.idle(500);
        assertEquals(count, popDialogs().size());
        return popDialogs().get(count - 1);
    }

    private static View ad(Dialog dialog) {
        ViewGroup container = dialog.findViewById(R.id.pop_ad);
        return container.getChildAt(0);
    }

    /**
     * Returns null until the ad's picture has loaded.
     */
    private static Object picture(Dialog dialog) {
        return ((ImageView) ad(dialog).findViewById(R.id.iv_pic)).getDrawable();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void popAdShowsFromTheSecondLaunchAndClosesOrOpensTheLandingPage() {
        // This first launch clears the first-load flag, and from then on launches may show the
        // pop-up.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertFalse(SharedPreferencesManager.isFirsLoadApp());
        // The first launch shows none: openHomeWithPopAd finds one pop-up in all, the second launch's.
        PopDialog first = openHomeWithPopAd(1);
        assertTrue(first.isShowing());
        // The picture's size replaces the ad's params; it stays in the middle of the screen.
        View ad = ad(first);
        View container = (View) ad.getParent();
        // A narrower ad with equal margins left and right, and equal margins top and bottom, each
        // within 1 px, shows it is centred in its container.
        assertTrue(ad.getWidth() < container.getWidth());
        assertEquals(container.getWidth() - ad.getRight(), ad.getLeft(), 1);
        assertEquals(container.getHeight() - ad.getBottom(), ad.getTop(), 1);
        // An impression for the slot is reported once the pop-up is shown.
        assertTrue(AppTestSupport.awaitAdReport("/report/impression?slot=" + SLOT).contains("/report/impression?slot=" + SLOT));
        first.findViewById(R.id.pop_close).performClick();
        assertFalse(first.isShowing());

        PopDialog second = openHomeWithPopAd(2);
        // A tap on the ad closes the dialog as well as opening the landing page.
        ad(second).performClick();
        assertFalse(second.isShowing());
        Intent landing = AppTestSupport.nextStarted();
        assertEquals(PrivacyAcitivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://adx.spin-view.com/landing/" + SLOT + ".html", landing.getStringExtra("url"));
        AppTestSupport.awaitAdReport("/report/click?slot=" + SLOT + "&");
    }

    @Test
    public void atMostThreePopAdsADayAndTheCountStartsAgainOnANewDay() {
        // Starts as a returning user who has seen two pop-ups today, one below the cap of three.
        SharedPreferencesManager.setFirstloadApp(false);
        SharedPreferencesManager.setPopAdCount(2);
        // No ad comes: no dialog, and the launch does not count.
        AppTestSupport.get("http://adx.spin-view.com/stub/nofill?slot=" + SLOT + "&on=1");
        Robolectric.buildActivity(HomeActivity.class).setup();
        AppTestSupport.idle(2000);
        assertTrue(popDialogs().isEmpty());
        // The launch with no ad does not raise the count, which is raised only when a pop-up is
        // actually shown.
        assertEquals(2, SharedPreferencesManager.getPopAdCount());

        AppTestSupport.get("http://adx.spin-view.com/stub/nofill?slot=" + SLOT + "&on=0");
        // The third pop-up of the day brings the count to 3.
        openHomeWithPopAd(1);
        assertEquals(3, SharedPreferencesManager.getPopAdCount());

        // A fourth launch the same day shows nothing, so there is still one pop-up in this test.
        Robolectric.buildActivity(HomeActivity.class).setup();
        AppTestSupport.idle(2000);
        assertEquals(1, popDialogs().size());

        // A new process the same day, earlier on: the count stays.
        Calendar today = Calendar.getInstance();
        // 00:00:01 today is still the same day as now, so onCreate must keep the count at 3.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 1);
        SharedPreferencesManager.setPopAdTime(today.getTimeInMillis());
        app.onCreate();
        assertEquals(3, SharedPreferencesManager.getPopAdCount());

        // The same day of the year, a year ago, and yesterday: the count starts again.
        Calendar yearAgo = Calendar.getInstance();
        // Same day of the year but a year earlier: a check on day-of-year alone would call it
        // today, yet the count must reset. Yesterday covers the plain case.
        yearAgo.add(Calendar.YEAR, -1);
        yearAgo.set(Calendar.DAY_OF_YEAR, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        for (Calendar before : new Calendar[]{yearAgo, yesterday}) {
            SharedPreferencesManager.setPopAdCount(3);
            SharedPreferencesManager.setPopAdTime(before.getTimeInMillis());
            app.onCreate();
            assertEquals(0, SharedPreferencesManager.getPopAdCount());
            // Besides zeroing the count, the reset moves the stored time to today, at or after the
            // start of today computed above.
            assertTrue(SharedPreferencesManager.getPopAdTime() >= today.getTimeInMillis());
        }
    }
}
