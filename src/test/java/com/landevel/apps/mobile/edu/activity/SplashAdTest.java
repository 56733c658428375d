/*
 * Tests the splash ad that SplashActivity shows before the home. The picture loads, an impression
 * is reported, and a counter counts down from 5 one second at a time before HomeActivity starts. A
 * tap on the picture reports the click with the view size, touch points and times, and opens the
 * landing page; the home then waits until the splash is resumed. A tap on the counter skips at
 * once. With the no-fill switch on for the slot, the splash goes straight to the home, and its own
 * load timer does not start the home a second time. showAd polls until the picture has a drawable,
 * because the ad arrives asynchronously.
 */
package com.landevel.apps.mobile.edu.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.landevel.apps.mobile.edu.AppTestSupport;
import com.landevel.apps.mobile.edu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    /**
     * The splash ad slot; it appears in the report paths and the landing URL.
     */
    private static final String SLOT = "1008488034";

    @Before
    public void setUp() {
        AppTestSupport.newProcess();
    }

    /** Starts the splash and waits until the ad's picture has loaded. */
    private static SplashActivity showAd(ActivityController<SplashActivity> splash) {
        SplashActivity activity = splash.get();
        assertTrue("no splash ad", AppTestSupport.idleUntil(() -> {
            ImageView pic = activity.findViewById(R.id.iv_splash);
            return pic != null && pic.getDrawable() != null;
        }));
        return activity;
    }

    private static String timer(SplashActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_splash_timer)).getText().toString();
    }

    private static void assertHomeStarted() {
        Intent next = AppTestSupport.nextStarted();
        assertNotNull("home not started", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashAdShowsCountsDownFromFiveAndThenOpensTheHome() {
        // A known ANDROID_ID is set so that the log can be searched for it below.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5d1f0c3a9b2e4f60");
        SplashActivity splash = showAd(Robolectric.buildActivity(SplashActivity.class).setup());
        assertTrue(AppTestSupport.awaitAdReport("/report/impression").contains("/report/impression?slot=" + SLOT));
        // The bid carries the device's identifiers; the log does not.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("5d1f0c3a9b2e4f60")));
        // Each second the label shows the remaining count and the home has not started. After the
        // fifth 1000 ms advance, the home starts.
        for (int n = 5; n >= 1; n--) {
            assertEquals("点击跳过 " + n, timer(splash));
            assertNull(AppTestSupport.nextStarted());
            AppTestSupport.advance(1000);
        }
        assertHomeStarted();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tapOnThePictureReportsTheClickOpensTheLandingPageAndHomeWaitsForTheReturn() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = showAd(controller);
        AppTestSupport.awaitAdReport("/report/impression?slot=" + SLOT);

        ImageView pic = splash.findViewById(R.id.iv_splash);
        // Taken in seconds because the report's time values are seconds. Times taken before and
        // after the tap bound them.
        long before = System.currentTimeMillis() / 1000;
        long t = SystemClock.uptimeMillis();
        // A down at (30, 40) followed 80 ms later by an up at (32, 41) forms a tap. These values
        // come back in the report as dx=30.0, dy=40.0, ux=32.0, uy=41.0.
        pic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30f, 40f, 0));
        pic.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 32f, 41f, 0));
        AppTestSupport.idle(0);

        Intent landing = AppTestSupport.nextStarted();
        assertEquals(PrivacyAcitivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://adx.spin-view.com/landing/" + SLOT + ".html", landing.getStringExtra("url"));
        List<String> reports = AppTestSupport.awaitAdReport("/report/click?slot=" + SLOT);
        String click = reports.stream().filter(r -> r.startsWith("/report/click")).findFirst().get();
        String prefix = "/report/click?slot=" + SLOT + "&w=" + pic.getWidth() + "&h=" + pic.getHeight()
                + "&dx=30.0&dy=40.0&ux=32.0&uy=41.0&t=";
        assertTrue(click, click.startsWith(prefix));
        long after = System.currentTimeMillis() / 1000;
        // After t= come three times separated by &ts= and &te=, and each must lie between before
        // and after.
        for (String time : click.substring(prefix.length()).split("&(ts|te)=")) {
            assertTrue(click, Long.parseLong(time) >= before && Long.parseLong(time) <= after);
        }

        // The landing page covers the splash: the countdown runs out, but the home waits for the return.
        controller.pause();
        AppTestSupport.advance(6000);
        assertNull(AppTestSupport.nextStarted());
        controller.resume();
        assertHomeStarted();
    }

    @Test
    public void theHomeOpensAtOnceOnATapOnTheCounterOrWhenNoAdComes() {
        SplashActivity skipped = showAd(Robolectric.buildActivity(SplashActivity.class).setup());
        // A tap on the counter starts the home without waiting for the countdown.
        skipped.findViewById(R.id.tv_splash_timer).performClick();
        assertHomeStarted();
        assertTrue(skipped.isFinishing());

        AppTestSupport.get("http://adx.spin-view.com/stub/nofill?slot=" + SLOT + "&on=1");
        SplashActivity noAd = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no ad, the splash finishes by itself before any countdown has run.
        assertTrue(AppTestSupport.idleUntil(noAd::isFinishing));
        assertHomeStarted();
        ImageView pic = noAd.findViewById(R.id.iv_splash);
        assertTrue(pic == null || pic.getDrawable() == null);
        // The splash's 5 s load timer ends with it: the home opens once.
        AppTestSupport.idle(5500);
        assertNull(AppTestSupport.nextStarted());
    }
}
