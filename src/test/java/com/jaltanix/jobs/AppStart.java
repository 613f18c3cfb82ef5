/*
 * run() walks the screens from ActivitySplash, building each new activity from the intent the
 * previous one started, for at most six screens. Between screens it polls the main looper for up
 * to 5 seconds. Files are named by screen number and activity class. main() starts BackendServer
 * on port 8089 and sets api.base before JUnitCore runs this class, prints any failure traces,
 * stops the server and exits 0 or 1.
 */
package com.jaltanix.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.jaltanix.jobs.splash.ActivitySplash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/**
 * The program's start (README): main() starts the backend stand-in, then runs the app under
 * Robolectric from its launcher activity, following each screen the app opens, and saves a PNG of
 * each in the folder given by -Dscreens.dir. Not a test (surefire does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void run() throws Exception {
        // When the property is absent, the screens go to target/screens.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The walk stops after six screens, or earlier when no further activity is built.
        for (int screen = 1; activity != null && screen <= 6; screen++) {
            Intent next = null;
            // Each screen gets up to 5000 ms. Idling runs the main looper's queued work, then the
            // started-intent queue is checked, sleeping 50 ms between polls.
            long end = System.currentTimeMillis() + 5000;
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
                if (next == null) Thread.sleep(50);
            }
            // The shot is taken after the wait, so it shows the screen when the next one starts or
            // the time runs out, for example "1-ActivitySplash.png".
            save(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            // An intent without a component names no activity class, so the walk ends after saving
            // this screen.
            if (next == null || next.getComponent() == null) break;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Passing the started intent gives the new activity the extras the previous screen put
            // in it.
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    private static void save(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size, set by the 360dp by 640dp xhdpi qualifiers.
        // NATIVE graphics mode makes draw() produce real pixels.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen: " + out);
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        // start(8089) returns the base address, which is stored as api.base before the app is run.
        System.setProperty("api.base", server.start(8089));
        Result r = JUnitCore.runClasses(AppStart.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        server.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
