/*
 * Shared helpers that put each test into a known state and drive the paused main looper.
 * newProcess clears static singletons by reflection and sets up the audio decoder and the ad
 * server. idle and idleUntil run the looper against wall-clock time for work done on real threads.
 * advance moves only the looper's clock, for timers. The other helpers read back what the app did:
 * started activities, visible texts and ad reports fetched over HTTP.
 */
package com.landevel.apps.mobile.edu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landevel.apps.mobile.edu.ad.AdManager;
import com.landevel.apps.mobile.edu.db.TQDatabase;
import com.landevel.apps.mobile.edu.player.AudioPlayerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests and the start: the stand-in servers, the device's audio decoder,
 * the system launching the activities that the app starts, and a fresh process for each test.
 */
public final class AppTestSupport {

    /** Duration in ms that the device's decoder reports for every audio URL. */
    public static final int AUDIO_DURATION = 30000;

    private AppTestSupport() {
    }

    /**
     * Starts the stand-in servers (once per JVM) with an ad for every slot, gives the decoder media
     * info for any source, and drops the app's singletons, which a new process would not have.
     */
    public static Application newProcess() {
        StandIns.start();
        get("http://adx.spin-view.com/stub/nofill?on=0");
        // MediaInfo takes a duration in ms and a preparation delay in ms. Every source, whatever
        // its URL, lasts 30000 ms and becomes ready 100 ms after preparing, which the player tests
        // see as "00:30".
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(AUDIO_DURATION, 100));
        // Static fields can outlive a test within one JVM, so each singleton holder is cleared by
        // name. A renamed field makes reset throw.
        reset(AudioPlayerManager.class, "mInstance");
        reset(AdManager.class, "mInstance");
        // Closed, not left to the finalizer: PrivacyAcitivity's StrictMode policy ends the process
        // on a leaked SQLite object.
        TQDatabase database = reset(TQDatabase.class, "mInstance");
        if (database != null) {
            database.close();
        }
        return RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    private static <T> T reset(Class<T> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            T old = (T) f.get(null);
            f.set(null, null);
            return old;
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails setup at once, rather than leaving a stale
            // singleton behind.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper in real time, so that work of the app's threads and Glide lands. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // With the do-while, even idle(0) runs the looper twice.
        do {
            // idle runs only what is already due and does not move the clock. The 20 ms sleeps let
            // worker threads post their results.
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        } while (System.currentTimeMillis() < end);
        // One more pass after the deadline runs work posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper in real time until the condition holds; false after 15 s. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked right after each pass, on the test thread, so one that
            // already holds returns without sleeping.
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        // Callers wrap the result in assertTrue, so a timeout fails the test rather than hanging
        // it.
        return false;
    }

    /** Moves the main looper's clock, running what falls due (timers, the player's decoder). */
    public static void advance(long millis) {
        // No sleeping here: only main-looper tasks that fall due within the span run, in clock
        // order, and work on real threads is not waited for.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again instead of dropping it. The callers' loops still run
            // to their deadline.
            Thread.currentThread().interrupt();
        }
    }

    /** The activity that the app asked the system to start last, or null. */
    public static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so two calls in a row see
        // different intents.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Does the system's part: launches the activity that the app asked for, which must be of this type. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launchNext(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("no activity was started", intent);
        // Compares by class name, because the intent carries only a component name.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every text shown under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Returning before the recursion means a hidden or gone parent hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, so a heading is listed before the texts below it.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The ad reports that the ad stand-in received since the last call (it forgets them). */
    public static List<String> takeAdReports() {
        List<String> reports = new ArrayList<>();
        // The server sends one report per line and clear=1 empties its list. Blank lines are
        // dropped.
        for (String line : get("http://adx.spin-view.com/stub/reports?clear=1").split("\n")) {
            if (!line.isEmpty()) {
                reports.add(line);
            }
        }
        return reports;
    }

    /** Waits until the ad stand-in has received a report starting with the prefix, and takes them all. */
    public static List<String> awaitAdReport(String prefix) {
        List<String> reports = new ArrayList<>();
        // Each poll drains the server, so reports from earlier polls are kept in the list. All of
        // them are returned, not only the match.
        assertTrue("no report " + prefix, idleUntil(() -> {
            reports.addAll(takeAdReports());
            return reports.stream().anyMatch(r -> r.startsWith(prefix));
        }));
        return reports;
    }

    /**
     * Any failure, including an HTTP error status that makes getInputStream throw, becomes an
     * IllegalStateException that names the URL.
     */
    public static String get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                // The body is read in full and decoded as UTF-8.
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
    }
}
