package com.symetix.speedmeter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does, in Robolectric, with the GPS provider on, then feeds it the GPS
 * fixes given as -Dfixes="speed,bearing,altitude ..." (m/s, degrees, metres). After the start and
 * each fix it prints what the screen shows and saves a picture of it under target/. Not named like
 * a test, so only the README's start command runs it; the tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** Starts the app in a new process: main's process statics are as a fresh process has them. */
    static ActivityController<main> launch() throws Exception {
        // Resetting these statics makes the next activity act as the first one of a new process.
        main.isFirst = true;
        main.afterFirstLayout = false;
        main.mostCurrent = null;
        main.previousOne = null;
        // processGlobalsRun is private, so reflection clears it; while it is true, the process
        // globals would not be set up again.
        java.lang.reflect.Field run = main.class.getDeclaredField("processGlobalsRun");
        run.setAccessible(true);
        run.setBoolean(null, false);
        // The host's audio device: every sound file plays for 300 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // setup() creates, starts and resumes the activity, as Android does on launch.
        ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
        // Runs what start-up posted, such as the ad failure.
        idle();
        return controller;
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** What listens to the GPS provider. */
    static java.util.List<android.location.LocationListener> gpsListeners() {
        return shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER);
    }

    static void gps(boolean enabled) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        idle();
    }

    /** A GPS fix; a negative speed stands for a fix without a valid speed. */
    static void fix(double speed, double bearing, double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // A Location without setSpeed reports hasSpeed() as false, so a negative speed gives a fix
        // without a valid speed.
        if (speed >= 0)
            location.setSpeed((float) speed);
        location.setBearing((float) bearing);
        location.setAltitude(altitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        idle();
    }

    /** Lets the main thread run what is due, as Android's would in 100 ms. */
    static void idle() {
        // The clock moves on by 100 ms, less than the 300 ms that each sound plays, so a beep
        // started here is still playing afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A fix at a speed in mph, heading East. */
    static void mph(double mph) {
        // 1 m/s is 2.2369362920544 mph, so 30 mph is sent as 13.41 m/s. Bearing 90 is East.
        fix(mph / 2.2369362920544, 90, 0);
    }

    static void click(ViewWrapper<? extends View> view) {
        // performClick runs the click listener directly on this thread; idle() then runs anything
        // it posted.
        view.getObject().performClick();
        idle();
    }

    static String text(ViewWrapper<? extends View> label) {
        return ((TextView) label.getObject()).getText().toString();
    }

    @Test
    public void start() throws Exception {
        gps(true);
        launch();
        show("start");
        // An unset property gives one empty entry, which the loop skips.
        String[] fixes = System.getProperty("fixes", "").trim().split("\\s+");
        for (int i = 0; i < fixes.length; i++) {
            if (fixes[i].isEmpty())
                continue;
            String[] v = fixes[i].split(",");
            // Each fix needs three comma-separated numbers; with fewer, v[1] or v[2] throws.
            fix(Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]));
            show("fix " + (i + 1) + " (" + fixes[i] + ")");
        }
    }

    private static void show(String step) throws Exception {
        main m = main.mostCurrent;
        System.out.println(step + ": speed \"" + text(m._lblspeed) + "\" \"" + text(m._lblmph) + "\", heading \""
                + text(m._lblbearing) + "\", altitude \"" + text(m._lblalt) + "\", \"" + text(m._lblmaxspeed) + "\", \""
                + text(m._speedwarning) + "\", dim icon " + (m.getWindow().getAttributes().screenBrightness == 1f ? "on" : "off")
                + ", settings " + (m._settings.getVisible() ? "shown" : "hidden") + ", help " + (m._helppanel.getVisible() ? "shown" : "hidden"));
        View screen = m.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // "fix 1 (10,90,0)" becomes "fix-1-10-90-0.png". The target folder must already exist.
        String file = "target/" + step.replaceAll("[^a-z0-9]+", "-").replaceAll("-$", "") + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen saved as " + file);
    }
}
