/*
 * Tests the start sequence: the boot screen's one-second delay and its choice between the consent
 * screen and the splash, what Application.onCreate reads from the device, and that a failing
 * network lookup during start reaches no uncaught-exception handler. Each test runs in a fresh
 * process from AppTestSupport. The onCreate tests call onCreate a second time by hand, after
 * Robolectric has already run it once.
 */
package com.landevel.apps.mobile.edu.activity;

import android.app.Application;
import android.provider.Settings;

import com.landevel.apps.mobile.edu.AppTestSupport;
import com.landevel.apps.mobile.edu.base.CrashHandler;
import com.landevel.apps.mobile.edu.base.TQApplication;
import com.landevel.apps.mobile.edu.manager.SharedPreferencesManager;
import com.landevel.apps.mobile.edu.net.NetConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BootloaderActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = AppTestSupport.newProcess();
    }

    @Test
    public void bootWaitsOneSecondThenAsksForConsentOrGoesToTheSplash() {
        // Robolectric has already created the application, so CrashHandler must be the default
        // handler by this point.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        BootloaderActivity boot = Robolectric.buildActivity(BootloaderActivity.class).setup().get();
        // At 900 ms nothing may have started yet. The next 100 ms reaches the 1000 ms delay.
        AppTestSupport.advance(900);
        assertNull(AppTestSupport.nextStarted());
        AppTestSupport.advance(100);
        // With no agreement stored, the boot screen goes to PermissionActivity and finishes
        // itself.
        AppTestSupport.launchNext(PermissionActivity.class);
        assertTrue(boot.isFinishing());

        // Storing the agreement through SharedPreferencesManager sends the same boot screen to
        // SplashActivity instead.
        SharedPreferencesManager.setAgreeAgreement(true);
        boot = Robolectric.buildActivity(BootloaderActivity.class).setup().get();
        AppTestSupport.advance(1000);
        assertEquals(SplashActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        assertTrue(boot.isFinishing());
    }

    @Test
    public void applicationStartTakesTheDeviceIdAndAsksForTheOaid() {
        // The platform answers System reads of ANDROID_ID (moved to Secure) from Secure; Robolectric's
        // settings keep the two apart, so the device's part sets both.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1f0c3a9b2e4f60");
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1f0c3a9b2e4f60");
        // Cleared first, so the assertion shows that this onCreate wrote the id.
        NetConstants.DEVCODE = "";
        // Drops the log lines from the first application start, so only this onCreate's lines
        // count.
        ShadowLog.clear();

        app.onCreate();

        assertEquals("5d1f0c3a9b2e4f60", NetConstants.DEVCODE);
        // Under Robolectric the OAID lookup logs that it is unsupported, and the stored OAID stays
        // empty.
        assertTrue(ShadowLog.getLogsForTag("OAID_TAOQI").stream().anyMatch(l -> l.msg.equals("MSA isSupported = false")));
        assertEquals("", ((TQApplication) app).getOAId());
    }

    @Test
    public void aFailedIpLookupAtStartReachesNoCrashHandler() {
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // A recording handler replaces the system's, so an uncaught error on any thread lands in
        // the list.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // on=1 switches the lookup server's failure on. The finally block switches it off again,
        // so later tests are not affected.
        AppTestSupport.get("http://whois.pconline.com.cn/stub/ipdown?on=1");
        try {
            // Offline, the lookup fails; CrashHandler would hand its error to the system's handler.
            app.onCreate();
            // 1.5 s of real time lets the lookup thread run and fail.
            AppTestSupport.idle(1500);
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            AppTestSupport.get("http://whois.pconline.com.cn/stub/ipdown?on=0");
            // Restoring the saved handler keeps this test's handler from leaking into other tests.
            Thread.setDefaultUncaughtExceptionHandler(system);
        }
    }
}
