/*
 * Feeds the main activity simulated GPS readings, provider switches and seek bar moves. It checks
 * the speed and its colour, the heading text, the compass needle drawn on the compass background,
 * the altitude, the max, the overspeed toast and beep, and where the ad banner sits. The setup
 * records the MediaPlayer that the app creates, so the tests can see whether the alert sound
 * started. Every test begins from a fresh launch with the provider on, through Start's helpers.
 */
package com.symetix.speedmeter;

import static com.symetix.speedmeter.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.SeekBar;

import anywheresoftware.b4a.BALayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpsJobsTest {
    /**
     * The exact overspeed toast text that the alert test expects.
     */
    private static final String ALERT = "Watch Your Speed - Speed Over Set Limit";
    /**
     * A one-element array, so the create listener's lambda can store the shadow of the last player
     * built.
     */
    private final ShadowMediaPlayer[] beep = new ShadowMediaPlayer[1];
    private ActivityController<main> controller;
    private main app;

    @Before
    public void start() throws Exception {
        // The listener is set before the launch, so a player built during startup is also caught.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beep[0] = shadow);
        gps(true);
        controller = launch();
        app = main.mostCurrent;
    }

    private boolean needleAt(int x, int y) {
        // Samples the compass background's bitmap. A strongly red pixel with little green counts
        // as needle, so (68, 52) right of centre means East, (52, 36) above it means North and
        // (36, 52) to the left means West.
        int pixel = ((BitmapDrawable) app._compassback.getObject().getBackground()).getBitmap().getPixel(x, y);
        return Color.red(pixel) > 180 && Color.green(pixel) < 80;
    }

    @Test
    public void startReachesTheSpeedScreenWithTheGpsListening() {
        assertEquals("0", text(app._lblspeed));
        assertEquals("MPH", text(app._lblmph));
        // The unit label sits 20 px below the bottom of the speed label.
        assertEquals(app._lblspeed.getTop() + app._lblspeed.getHeight() + 20, app._lblmph.getTop());
        assertEquals("Speed Warning: 0", text(app._speedwarning));
        assertEquals("Max:0", text(app._lblmaxspeed));
        assertFalse(app._settings.getVisible() || app._helppanel.getVisible());
        // Exactly one listener on the GPS provider after the start.
        assertEquals(1, gpsListeners().size());
    }

    @Test
    public void fixShowsSpeedColourHeadingCompassAltitudeAndMax() {
        // 13.41 m/s × 2.2369 = 30.0 mph, bearing 100 lies in the East sector, and 50 m × 3.2808 =
        // 164.0 ft gives "164 ft " with a trailing space.
        fix(13.41, 100, 50);
        assertEquals("30", text(app._lblspeed));
        assertEquals(Color.rgb(71, 255, 225), app._lblspeed.getObject().getCurrentTextColor());
        assertEquals("East", text(app._lblbearing));
        assertTrue(needleAt(68, 52) && !needleAt(52, 36));
        assertEquals("164 ft ", text(app._lblalt));
        assertEquals("Max: 30", text(app._lblmaxspeed));
        // 5 m/s × 2.2369 = 11.2, shown as "11". The max stays 30 because 11 is lower.
        fix(5, 0, 10);
        assertEquals("11", text(app._lblspeed));
        assertEquals("North", text(app._lblbearing));
        assertTrue(needleAt(52, 36) && !needleAt(68, 52));
        assertEquals("Max: 30", text(app._lblmaxspeed));
        // Without a valid speed: 0, and the heading and needle stay.
        fix(-1, 270, 10);
        assertEquals("0", text(app._lblspeed));
        assertEquals("North", text(app._lblbearing));
        assertTrue(needleAt(52, 36) && !needleAt(36, 52));
    }

    @Test
    public void headingSectorEdges() {
        // The pairs pin the sector edges near 22.5, 67.5 and 337.5 degrees: 22 is North, 23 is
        // North-East, 67 is North-East, 68 is East, 337 is North-West, and 338 and 350 wrap back
        // to North.
        int[] bearings = {22, 23, 67, 68, 337, 338, 350};
        String[] headings = {"North", "North-East", "North-East", "East", "North-West", "North", "North"};
        for (int i = 0; i < bearings.length; i++) {
            fix(10, bearings[i], 0);
            assertEquals("bearing " + bearings[i], headings[i], text(app._lblbearing));
        }
    }

    @Test
    public void overspeedAlertsAboveTheLimitAndAgainOnlyAfterDroppingBelowIt() {
        click(app._setsettings);
        // A limit of 60 mph is saved through the panel as a user would.
        app._speedlimit.getObject().setText("60");
        click(app._savesettings);
        // 61 raises the first toast, 60 equals the limit and adds none, 59 drops below it, and
        // then 61 raises a second toast.
        double[] speeds = {61, 60, 59, 61};
        int[] alerts = {1, 1, 1, 2};
        for (int i = 0; i < speeds.length; i++) {
            mph(speeds[i]);
            assertEquals(speeds[i] + " mph", alerts[i], ShadowToast.shownToastCount());
        }
        assertEquals(ALERT, ShadowToast.getTextOfLatestToast());
        // The beep player has been started by the alert.
        assertEquals(ShadowMediaPlayer.State.STARTED, beep[0].getState());
    }

    @Test
    public void noAlertWithALimitOfZero() {
        // The default limit is 0, and even 200 mph must raise no toast.
        mph(200);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void userSwitchingTheGpsIsToldSo() {
        // Switching the provider while the app listens is reported by a toast each way.
        gps(false);
        assertEquals("GPS device is not Enabled", ShadowToast.getTextOfLatestToast());
        gps(true);
        assertEquals("GPS device is Enabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseStopsTheGpsAndResumeWithItOffAsksForIt() {
        // Pausing must remove the GPS listener.
        controller.pause();
        assertTrue(gpsListeners().isEmpty());
        // The provider is turned off while the activity is paused, so resume finds it off.
        gps(false);
        controller.resume();
        idle();
        assertEquals("Please enable the GPS device.", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.getAction());
        // With the provider off, resume asks for it and opens the location settings, and no
        // listener is registered.
        assertTrue(gpsListeners().isEmpty());
    }

    @Test
    public void seekBarDrivesSpeedAndHeading() {
        ((SeekBar) app._seekbar.getObject()).setProgress(45);
        idle();
        assertEquals("45", text(app._lblspeed));
        assertEquals("North-East", text(app._lblbearing));
    }

    @Test
    public void colourTableEnds() {
        // 255 is the table's last graded colour, 256 is past it and shows plain red, and 0 is the
        // first entry. This also shows that the bar's maximum reaches at least 256, since
        // setProgress would otherwise clamp it.
        int[] speeds = {255, 256, 0};
        int[] colours = {Color.rgb(255, 165, 165), Color.RED, Color.rgb(130, 135, 255)};
        for (int i = 0; i < speeds.length; i++) {
            ((SeekBar) app._seekbar.getObject()).setProgress(speeds[i]);
            idle();
            assertEquals("speed " + speeds[i], colours[i], app._lblspeed.getObject().getCurrentTextColor());
        }
    }

    @Test
    public void adBannerSitsOnTopAndLogsThatNoAdCame() {
        // As the last child of its parent, the banner is drawn above every other view.
        ViewGroup screen = (ViewGroup) app._adview.getObject().getParent();
        assertSame(app._adview.getObject(), screen.getChildAt(screen.getChildCount() - 1));
        BALayout.LayoutParams place = (BALayout.LayoutParams) app._adview.getObject().getLayoutParams();
        // The banner's place and size in pixels: top-left corner, 320 wide and 50 high.
        assertArrayEquals(new int[] {0, 0, 320, 50}, new int[] {place.left, place.top, place.width, place.height});
        // No ad can arrive, so the app is expected to log a line starting with "failed: " under
        // the B4A tag.
        assertTrue(ShadowLog.getLogsForTag("B4A").stream().anyMatch(log -> log.msg.startsWith("failed: ")));
    }
}
