/*
 * Drives the whole app from its launcher entry and reports what appears. start builds a fresh
 * process, launches the launcher activity, then loops until the deadline. Each pass advances the
 * paused main looper by 50 ms, sleeps 50 ms so the app's real threads can work, launches one
 * pending started activity, and prints any newly shown dialog. At the end it prints the last
 * activity's texts and draws it, with any dialog still showing, into a PNG.
 */
package com.landevel.apps.mobile.edu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here (see README): the manifest creates the
 * application, the launcher activity starts, and while the main looper runs for some seconds
 * (-Dstart.seconds, 8 by default) each activity that the app starts is launched in turn. Prints
 * the activities and dialogs that show, with their texts, and saves the screen to target/screen.png.
 * Run by `mvn -q test -Dtest=AppStart`; surefire's own patterns leave it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = AppTestSupport.newProcess();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(launch);
        Dialog dialog = null;
        // Long.getLong reads a system property and falls back to 8 when it is absent or not a
        // number. 8 gives a deadline 8000 ms from now.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 8) * 1000;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock and runs what falls due, so posted delays such as a
            // start-up timer expire. The sleep gives real threads wall-clock time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // getNextStartedActivity takes one intent per pass, and any others stay queued for
            // later passes.
            Intent next = AppTestSupport.nextStarted();
            if (next != null) {
                activity = launch(next);
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            // Comparing by identity keeps the same dialog from being printed on every pass. A
            // dialog that is no longer showing is skipped.
            if (latest != null && latest != dialog && latest.isShowing()) {
                dialog = latest;
                System.out.println("dialog:   " + dialog.getClass().getSimpleName() + " "
                        + AppTestSupport.texts(dialog.getWindow().getDecorView()));
            }
        }
        System.out.println("showing:  " + activity.getClass().getSimpleName() + " "
                + AppTestSupport.texts(activity.getWindow().getDecorView()));
        // A dialog dismissed before the deadline is not drawn.
        save(activity, dialog != null && dialog.isShowing() ? dialog : null);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class is loaded by the component name in the intent. asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume and makes the activity visible, so its decor view
        // has a layout before the texts are read.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("activity: " + type.getSimpleName() + " " + AppTestSupport.texts(activity.getWindow().getDecorView()));
        return activity;
    }

    private static void save(Activity activity, Dialog dialog) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            // The dialog's decor view draws from the canvas origin, over the activity's pixels.
            dialog.getWindow().getDecorView().draw(canvas);
        }
        // A relative path, resolved against the working directory. The target directory must
        // already exist, or FileOutputStream throws.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen:   " + file.getAbsolutePath());
    }
}
