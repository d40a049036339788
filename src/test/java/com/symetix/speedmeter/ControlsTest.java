/*
 * Drives the main activity through its controls the way a user would, in Robolectric: taps on
 * labels and icons, hardware keys, the settings and help panels, pause and relaunch, and a turn to
 * landscape. Each test starts with the GPS provider on and a fresh launch from Start's helpers,
 * which reset main's process statics as a new process would. After each event the helpers let the
 * main looper run for 100 ms, so the asserts see what the activity posted. Any step that builds a
 * new activity must read main.mostCurrent again into app.
 */
package com.symetix.speedmeter;

import static com.symetix.speedmeter.Start.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {
    /**
     * Kept so that a test can pause, destroy or recreate the same activity it launched.
     */
    private ActivityController<main> controller;
    /**
     * Points at one activity instance, so it is stale after launch() or recreate() until it is
     * read again from main.mostCurrent.
     */
    private main app;

    @Before
    public void start() throws Exception {
        // The provider is enabled before the launch, so the app finds GPS on at start and begins
        // listening.
        gps(true);
        controller = launch();
        app = main.mostCurrent;
    }

    private void key(int keyCode) {
        // Only the down event is sent, and the Menu and Back tests below expect the activity to
        // act on it alone.
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
    }

    /** The "on" icon is yellow, the "off" one grey. */
    private boolean dimIconIsOn() {
        // Reads the centre pixel (24, 24) of the icon's bitmap. Yellow has high red and low blue,
        // while a grey with red above 200 also has blue above 200, so the two checks together tell
        // the icons apart.
        int pixel = ((BitmapDrawable) app._dimscreen.getObject().getDrawable()).getBitmap().getPixel(24, 24);
        return Color.red(pixel) > 200 && Color.blue(pixel) < 100;
    }

    /** Picks settings in the panel, as the user does, and saves them. */
    private void save(int colour, String limit, boolean kph) {
        // The panel is opened first, so the spinner, field and radio buttons changed below are the
        // ones on screen.
        click(app._setsettings);
        ((Spinner) app._mphcolor.getObject()).setSelection(colour);
        app._speedlimit.getObject().setText(limit);
        // Clicking rather than setting the state lets the radio group uncheck the other unit.
        click(kph ? app._kphoption : app._mphoption);
        click(app._savesettings);
    }

    @Test
    public void tapOnTheSpeedSetsTheWarningOnlyWhileMoving() {
        // 30 mph becomes about 13.41 m/s in Start.mph, heading East.
        mph(30);
        click(app._lblspeed);
        assertEquals("Speed Warning: 30", text(app._speedwarning));
        // At 0 the tap must not change the stored warning, so the 30 set while moving stays.
        mph(0);
        click(app._lblspeed);
        assertEquals("Speed Warning: 30", text(app._speedwarning));
    }

    @Test
    public void warningIconTurnsTheWarningOffAndBackOnAtTheStoredLimit() {
        mph(42);
        click(app._lblspeed);
        // The first tap turns the warning off (shown as 0), and the second brings back the 42
        // stored by the speed tap.
        click(app._resettrip);
        assertEquals("Speed Warning: 0", text(app._speedwarning));
        click(app._resettrip);
        assertEquals("Speed Warning: 42", text(app._speedwarning));
    }

    @Test
    public void tapOnMaxResetsIt() {
        mph(30);
        click(app._lblmaxspeed);
        // The reset label reads "Max: 0" with a space, while the start screen shows "Max:0", so
        // both texts are pinned.
        assertEquals("Max: 0", text(app._lblmaxspeed));
    }

    @Test
    public void tapOnTheUnitsSwitchesThemForTheNextFix() {
        click(app._lblmph);
        assertEquals("KPH", text(app._lblmph));
        // 13.41 m/s × 3.6 = 48.3 km/h, shown as "48", and the altitude stays in metres with two
        // trailing spaces instead of converting to feet.
        fix(13.41, 100, 50);
        assertEquals("48", text(app._lblspeed));
        assertEquals("50 m  ", text(app._lblalt));
        click(app._lblmph);
        assertEquals("MPH", text(app._lblmph));
    }

    @Test
    public void dimIconTogglesFullBrightness() {
        click(app._dimscreen);
        // 1 is full brightness, and -1 is WindowManager's "no override", which hands brightness
        // back to the system.
        assertEquals(1f, app.getWindow().getAttributes().screenBrightness, 0);
        assertTrue(dimIconIsOn());
        click(app._dimscreen);
        assertEquals(-1f, app.getWindow().getAttributes().screenBrightness, 0);
        assertFalse(dimIconIsOn());
    }

    @Test
    public void settingsOpenWithTheStoredValuesAndSaveAppliesThem() {
        mph(30);
        click(app._lblspeed);
        click(app._lblmph);
        click(app._setsettings);
        assertTrue(app._settings.getVisible());
        // The panel shows the limit and the unit in use, KPH here because of the label tap just
        // before.
        assertEquals("30", app._speedlimit.getText());
        assertTrue(app._kphoption.getObject().isChecked() && !app._mphoption.getObject().isChecked());
        EditText limit = app._speedlimit.getObject();
        // The cursor is put at the start, so a selection length of 2 after the click proves that
        // the whole "30" was selected.
        limit.setSelection(0);
        click(app._speedlimit);
        assertEquals(2, limit.getSelectionEnd() - limit.getSelectionStart());
        // Colour index 1, limit 55 and MPH are saved, and each is expected to take effect at once.
        save(1, "55", false);
        assertFalse(app._settings.getVisible());
        assertEquals(Color.CYAN, app._lblspeed.getObject().getCurrentTextColor());
        assertEquals("MPH", text(app._lblmph));
        assertEquals("Speed Warning: 55", text(app._speedwarning));
        assertFalse(app._kphoption.getObject().isChecked());
    }

    @Test
    public void menuOpensTheSettingsAndBackSavesAnEmptyLimitAsZero() {
        // 40 is saved first, so the 0 checked later shows a real change.
        save(0, "40", false);
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(app._settings.getVisible());
        // A blank limit is expected to be stored and shown as 0, not to fail parsing.
        app._speedlimit.getObject().setText(" ");
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(app._settings.getVisible());
        assertEquals("Speed Warning: 0", text(app._speedwarning));
        // Back with the panel open closes the panel and must not finish the activity.
        assertFalse(app.isFinishing());
        click(app._setsettings);
        assertEquals("0", app._speedlimit.getText());
    }

    @Test
    public void helpOpensOverTheSpeedScreenAndOkClosesIt() {
        click(app._help);
        assertTrue(app._helppanel.getVisible() && !app._panel1.getVisible());
        click(app._helpokaybutton);
        assertTrue(!app._helppanel.getVisible() && app._panel1.getVisible());
    }

    @Test
    public void backOnTheSpeedScreenClosesTheApp() {
        // With no panel open, Back finishes the activity.
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(app.isFinishing());
    }

    @Test
    public void pauseReleasesTheScreenAndANewStartShowsTheSavedSettings() throws Exception {
        save(3, "70", false);
        // The unit is switched by the label tap, not by the panel, and the relaunch below still
        // expects KPH.
        click(app._lblmph);
        // After a full teardown, the wake lock must be released and no listener may stay on the
        // GPS provider.
        controller.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(gpsListeners().isEmpty());
        // launch() resets main's statics, so whatever shows after this can only come from the
        // saved settings.
        launch();
        app = main.mostCurrent;
        // A reading at 0 m/s, after which the speed label's colour is checked.
        fix(0, 0, 0);
        assertEquals(Color.GREEN, app._lblspeed.getObject().getCurrentTextColor());
        assertEquals("KPH", text(app._lblmph));
        assertEquals("Speed Warning: 70", text(app._speedwarning));
        // The saved colour index is also back in main's static field.
        assertEquals(3, main._mphcolorindex);
        click(app._setsettings);
        assertEquals(3, app._mphcolor.getSelectedIndex());
    }

    @Test
    public void landscapeUsesItsVariantAndTurningKeepsTheMax() {
        mph(30);
        // A 480×320 dp landscape screen, so the landscape layout variant is expected after the
        // recreate.
        RuntimeEnvironment.setQualifiers("w480dp-h320dp-land");
        controller.recreate();
        idle();
        app = main.mostCurrent;
        // These sizes come from the landscape variant, not from the portrait layout.
        assertEquals(52, app._lblspeed.getTop());
        assertEquals(200, app._lblspeed.getHeight());
        // The 30 mph max survives the recreation, shown here without a space after the colon.
        assertEquals("Max:30", text(app._lblmaxspeed));
    }
}
