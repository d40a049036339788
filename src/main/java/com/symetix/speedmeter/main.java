/*
 * Runs a GPS speedometer screen on Android. It shows current speed, a compass heading and needle,
 * altitude and a maximum speed, and beeps once when a user-set speed limit is passed. The Android
 * lifecycle callbacks forward into the runtime through processBA, which dispatches named events
 * such as activity_create, activity_resume and gps_locationchanged to the static underscore
 * methods below. Static fields hold process-wide state that outlives one activity instance, while
 * view wrappers hang off mostCurrent, so the handlers assume mostCurrent is the live instance.
 * Creation happens in two stages: onCreate installs an empty layout, and the real setup waits
 * until that layout has been measured.
 */
package com.symetix.speedmeter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.admobwrapper.AdViewWrapper;
import anywheresoftware.b4a.gps.GPS;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.MediaPlayerWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ProgressBarWrapper;
import anywheresoftware.b4a.objects.SeekBarWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends Activity implements B4AActivity {
    /**
     * Set once WaitForLayout has seen a measured layout; cleared in every onCreate so each new
     * instance waits for its own first layout.
     */
    static boolean afterFirstLayout;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = false;
    /**
     * The instance the runtime acts on: set in onCreate and onResume and cleared in onPause, so
     * the static handlers that dereference it depend on it being set.
     */
    public static main mostCurrent;
    /**
     * Holds a paused instance that was not finishing, so that the next onCreate (with isFirst
     * false) can finish it; cleared in onDestroy.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Process-level runtime context built on the first onCreate; every event below is raised
     * through it.
     */
    public static BA processBA;
    /**
     * True until the first activity_create has been raised; it decides whether onCreate builds
     * processBA and what activity_create receives as its first-time flag.
     */
    static boolean isFirst = true;
    /**
     * Guard that lets initializeProcessGlobals run the process globals once per process.
     */
    private static boolean processGlobalsRun = false;
    public static GPS _gps = null;
    public static Phone.PhoneWakeState _wakestate = null;
    public static TypefaceWrapper _typeface = null;
    public static Phone _phone = null;
    /**
     * Highest whole speed seen, in whatever unit was shown at the time; as a process global it is
     * not reset by _globals, only by tapping the max label.
     */
    public static int _maxspeed = 0;
    /**
     * Current speed kept as text; each reader turns it back into a number with Double.parseDouble,
     * so it must hold a numeric string before _updatedisplay or _applysettings runs.
     */
    public static String _speedtext = "";
    /**
     * Bearing in whole degrees, used both to rotate the needle and to pick the heading label.
     */
    public static int _bearing = 0;
    public static float _speed = 0f;
    public static float _altitude = 0f;
    /**
     * RGB lookup by whole speed, allocated in _globals and filled by _initcolortable.
     */
    public static int[][] _colortable = null;
    public static int _spareint0 = 0;
    public static int _spareint1 = 0;
    public static int _spareint2 = 0;
    public static float _sparefloat = 0f;
    public static String _mphcoloritem = "";
    public static int _mphcolorindex = 0;
    /**
     * Brightness toggle state: 1 goes with system brightness and the light-off image, 0 with
     * forced full brightness and the light-on image.
     */
    public static int _screendimmed = 0;
    /**
     * Speed above which the alert fires; 0 turns the alert off.
     */
    public static int _speedlimitvalue = 0;
    public static int _spareint3 = 0;
    /**
     * Latch for the speed alert: 1 after it has fired, back to 0 once speed falls below the limit
     * or on resume.
     */
    public static int _overspeedalerted = 0;
    /**
     * "mph" selects miles per hour and feet; any other value is treated as kilometres per hour and
     * metres.
     */
    public static String _mphkph = "";
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Cached subExists results, so each lookup happens once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    public Timer _speedtimer = null;
    public AdViewWrapper _adview = null;
    public LabelWrapper _lblspeed = null;
    public LabelWrapper _lblmaxspeed = null;
    public PanelWrapper _panel1 = null;
    public LabelWrapper _lblbearing = null;
    public CanvasWrapper _compasscanvas = null;
    public CanvasWrapper.BitmapWrapper _sparebitmap = null;
    public CanvasWrapper.BitmapWrapper _needlebitmap = null;
    public CanvasWrapper.RectWrapper _sparerect = null;
    public CanvasWrapper.RectWrapper _needlerect = null;
    public SeekBarWrapper _seekbar = null;
    public LabelWrapper _lblmph = null;
    public LabelWrapper _lblalt = null;
    public PanelWrapper _settings = null;
    public LabelWrapper _label1 = null;
    public ProgressBarWrapper _progressbar = null;
    public LabelWrapper _progresslabel = null;
    public SpinnerWrapper _mphcolor = null;
    public LabelWrapper _label2 = null;
    public LabelWrapper _sparelabel1 = null;
    public ImageViewWrapper _compassback = null;
    public ImageViewWrapper _dimscreen = null;
    public MediaPlayerWrapper _alertplayer = null;
    public LabelWrapper _label4 = null;
    public EditTextWrapper _speedlimit = null;
    public ImageViewWrapper _resettrip = null;
    public ImageViewWrapper _setsettings = null;
    public ButtonWrapper _savesettings = null;
    public CompoundButtonWrapper.RadioButtonWrapper _kphoption = null;
    public CompoundButtonWrapper.RadioButtonWrapper _mphoption = null;
    public LabelWrapper _speedwarning = null;
    public LabelWrapper _help = null;
    public PanelWrapper _helppanel = null;
    public LabelWrapper _helptitle = null;
    public ImageViewWrapper _helpdimscreen = null;
    public ImageViewWrapper _helpsettings = null;
    public ImageViewWrapper _helpspeedalert = null;
    public LabelWrapper _helpdimsettingtext = null;
    public LabelWrapper _helpsettingstext = null;
    public LabelWrapper _helpspeedalerttext = null;
    public ButtonWrapper _helpokaybutton = null;
    public LabelWrapper _helpline1 = null;
    public LabelWrapper _helpline2 = null;
    public LabelWrapper _sparelabel2 = null;
    public statemanager _statemanager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first instance in the process builds processBA and loads this class's subs;
        // later instances reuse them.
        if (isFirst) {
            processBA = new BA(this.getApplicationContext(), null, null, "com.symetix.speedmeter",
                    "com.symetix.speedmeter.main");
            processBA.loadHtSubs(this.getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity previous = previousOne.get();
            if (previous != null && previous != this) {
                BA.LogInfo("Killing previous instance (main).");
                previous.finish();
            }
        }
        // Android requires requestFeature before setContentView, which is why the title is removed
        // at this point.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mostCurrent = this;
        // Drops the previous instance's activity context until afterFirstLayout supplies a new
        // one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        // Setup continues in WaitForLayout once the layout has a size, polling every 5 ms.
        BA.handler.postDelayed(new WaitForLayout(), 5);
    }

    /**
     * Second stage of creation, run once the layout is measured: builds the activity context, runs
     * process and activity globals, then raises activity_create and activity_resume in that order.
     */
    private void afterFirstLayout() {
        // A newer instance may have taken over during the wait, in which case this one does
        // nothing.
        if (this != mostCurrent)
            return;

        activityBA = new BA(this, layout, processBA, "com.symetix.speedmeter", "com.symetix.speedmeter.main");

        // Held weakly so processBA does not keep a finished activity alive.
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "com.symetix.speedmeter.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals run before activity globals, and both run before activity_create,
        // because the create handler uses the GPS, typeface and view wrappers they allocate.
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        // Cleared after create, so any later instance is treated as a re-creation.
        isFirst = false;
        // The create handler may have finished or replaced this activity, and in that case resume
        // is not raised.
        if (this != mostCurrent)
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Called through reflection and only on Honeycomb or later; if it fails, the stack
                // trace is printed and startup carries on.
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects menu items added at run time; onCreateOptionsMenu later builds the menu from them.
     */
    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null)
            menuItems = new ArrayList<B4AMenuItem>();
        menuItems.add(item);
    }

    /**
     * Returns false when no items were added, so no options menu is shown; otherwise each item
     * gets its title, optional icon, optional action-bar placement and a click listener.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (menuItems == null)
            return false;
        for (B4AMenuItem item : menuItems) {
            MenuItem mi = menu.add(item.title);
            if (item.drawable != null)
                mi.setIcon(item.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    if (item.addToBar) {
                        // Called through reflection for the same reason.
                        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Lowercased with BA.cul, matching the lowercase form in which the event names here
            // are raised.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwarded only when a handler for it exists.
        if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }

    /**
     * Raises "<name>_click" with the item title as sender and always reports the click as handled.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            processBA.raiseEvent(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Returns the activity class itself rather than an instance.
     */
    public static Class<?> getObject() {
        return main.class;
    }

    /**
     * Keys go to activity_keypress when that handler exists. On API 18 and later the back key is
     * consumed at once and the handler runs on a later pass through BA.handler; other keys run the
     * handler now and fall through to the default handling only when it returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hke = new HandleKeyDelayed();
                hke.kc = keyCode;
                BA.handler.post(hke);
                return true;
            } else {
                if (new HandleKeyDelayed().runDirectly(keyCode))
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Raises activity_keypress for one key code, either inline through runDirectly or later
     * through run, which needs kc set first.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            // A null or true result consumes the key. A false result on back still finishes the
            // activity even though the default back handling is bypassed, and a false result on
            // any other key returns false so the caller passes it on.
            if (res == null || res == true) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }

    /**
     * Same pattern for key release: a null or true result from activity_keyup consumes it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Stores the new intent so later getIntent calls see it instead of the one that started the
     * activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
    }

    /**
     * A null _activity means afterFirstLayout never ran for this instance, so no pause is raised.
     * Otherwise the pause event gets whether the activity is finishing, and mostCurrent is
     * cleared.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (_activity == null)
            return;
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // An instance that is only paused is remembered so the next onCreate can finish it.
        if (!activityBA.activity.isFinishing())
            previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
    }

    /**
     * Clears the stored instance so a destroyed activity is not finished again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
    }

    /**
     * Claims mostCurrent at once but raises activity_resume only through a posted ResumeMessage;
     * during first creation activityBA is still null and afterFirstLayout raises resume itself.
     */
    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
    }

    /**
     * Holds the activity weakly and raises activity_resume only if that activity is still
     * mostCurrent when the message runs, so a resume posted before a pause or a newer instance is
     * dropped.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

        @Override
        public void run() {
            if (mostCurrent == null || mostCurrent != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
        }
    }

    /**
     * Passes every result to processBA without calling the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        processBA.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Raises the "globals" event through processBA for each new instance; unlike
     * initializeProcessGlobals it has no run-once guard.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    /**
     * True while mostCurrent is set, which is from onCreate or onResume until onPause.
     */
    public static boolean isAnyActivityVisible() {
        return mostCurrent != null;
    }

    /**
     * Builds the screen: loads the saved settings, loads layout "1", places the ad banner, styles
     * the labels with the asset font, and prepares the compass canvas, colour spinner and alert
     * player.
     */
    public static String _activity_create(boolean _firsttime) throws Exception {
        if (_firsttime) {
            // The GPS object comes from _process_globals and is initialized once per process with
            // "GPS" as its event prefix.
            _gps.Initialize("GPS");
        }
        _mphcoloritem = mostCurrent._statemanager._getsetting(mostCurrent.activityBA, "mphcoloritem", "Variable");
        // Settings come back as strings; parsing through Double and truncating also accepts a form
        // such as "3.0" and yields 3.
        _mphcolorindex = (int) (Double.parseDouble(mostCurrent._statemanager._getsetting(mostCurrent.activityBA, "mphcolorindex", BA.NumberToString(0))));
        _speedlimitvalue = (int) (Double.parseDouble(mostCurrent._statemanager._getsetting(mostCurrent.activityBA, "speedlimit", BA.NumberToString(0))));
        _mphkph = mostCurrent._statemanager._getsetting(mostCurrent.activityBA, "mphkph", "mph");
        // The labels, panels and images used from here on are expected to come from this layout;
        // only the ad view is created in code.
        mostCurrent._activity.LoadLayout("1", mostCurrent.activityBA);
        mostCurrent._adview.Initialize(mostCurrent.activityBA, "Ad", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The banner sits at the top-left corner, 320 by 50 dip, with each value converted for the
        // current density.
        mostCurrent._activity.AddView(mostCurrent._adview.getObject(), Common.DipToCurrent(0),
                Common.DipToCurrent(0), Common.DipToCurrent(320), Common.DipToCurrent(50));
        mostCurrent._adview.LoadAd();
        // Brought to front so the views from the layout do not cover the banner.
        mostCurrent._adview.BringToFront();
        mostCurrent._adview.LoadAd();
        mostCurrent._settings.setVisible(false);
        mostCurrent._helppanel.setVisible(false);
        // Must run before the speed label is coloured, since that reads the table entries for
        // speed 0.
        _initcolortable();
        _typeface.setObject(TypefaceWrapper.LoadFromAssets("lcd-bold.ttf"));
        mostCurrent._lblspeed.setTextColor(Colors.RGB(_colortable[1][0], _colortable[2][0], _colortable[3][0]));
        mostCurrent._lblbearing.setTextColor(Colors.Cyan);
        mostCurrent._lblspeed.setTypeface(_typeface.getObject());
        mostCurrent._lblbearing.setTypeface(_typeface.getObject());
        mostCurrent._lblmaxspeed.setTypeface(_typeface.getObject());
        mostCurrent._lblmaxspeed.setTextColor(Colors.Cyan);
        mostCurrent._speedwarning.setTypeface(_typeface.getObject());
        mostCurrent._speedwarning.setTextColor(Colors.Cyan);
        mostCurrent._lblmph.setTextColor(Colors.Cyan);
        mostCurrent._lblmph.setTypeface(_typeface.getObject());
        if (_mphkph.equals("mph")) {
            mostCurrent._lblmph.setText("MPH");
        } else {
            mostCurrent._lblmph.setText("KPH");
        }
        mostCurrent._lblalt.setTextColor(Colors.Cyan);
        mostCurrent._lblalt.setTypeface(_typeface.getObject());
        mostCurrent._needlebitmap.Initialize(File.getDirAssets(), "compass-needle.png");
        // The needle is drawn into a square from 13 to 90 dip on each axis; its centre at 51.5 dip
        // lies close to the 52 dip centre of the circle that erases it.
        mostCurrent._needlerect.Initialize(Common.DipToCurrent(13), Common.DipToCurrent(13), Common.DipToCurrent(90),
                Common.DipToCurrent(90));
        // The canvas draws onto the compass background image, so later circle and needle drawing
        // changes that view.
        mostCurrent._compasscanvas.Initialize(mostCurrent._compassback.getObject());
        // Gives _speedtext a numeric value before any update parses it.
        _speedtext = BA.NumberToString(0);
        // These names must match the strings compared in _updatedisplay and _applysettings, and
        // their positions are what the mphcolorindex setting stores.
        mostCurrent._mphcolor.AddAll(Common.ArrayToList(new String[]{"Variable", "Blue", "Yellow", "Green",
                "Purple", "Red"}));
        mostCurrent._mphcolor.setTag(0);
        // The sound itself is loaded only when the alert fires.
        mostCurrent._alertplayer.Initialize();
        mostCurrent._alertplayer.setLooping(false);
        return "";
    }

    /**
     * Menu opens the settings panel; back closes an open settings panel and applies it, or else
     * finishes the activity. It returns true for every key, so HandleKeyDelayed treats each key as
     * consumed, including keys other than menu and back.
     */
    public static boolean _activity_keypress(int _keycode) throws Exception {
        if (_keycode == Common.KeyCodes.KEYCODE_MENU) {
            _setsettings_click();
        }
        if (_keycode == Common.KeyCodes.KEYCODE_BACK) {
            if (mostCurrent._settings.getVisible()) {
                mostCurrent._settings.setVisible(false);
                _applysettings();
            } else {
                mostCurrent._activity.Finish();
            }
        }
        return true;
    }

    /**
     * Stops location updates and the keep-alive, then saves settings; activity_resume restarts
     * both.
     */
    public static String _activity_pause(boolean _userclosed) throws Exception {
        _gps.Stop();
        _wakestate.ReleaseKeepAlive();
        mostCurrent._statemanager._savesettings(mostCurrent.activityBA);
        return "";
    }

    /**
     * Keeps the screen awake, starts GPS or opens the location settings, reloads the settings,
     * redraws the compass and labels, and hides the overlay panels.
     */
    public static String _activity_resume() throws Exception {
        _wakestate.KeepAlive(processBA, true);
        if (!_gps.getGPSEnabled()) {
            Common.ToastMessageShow("Please enable the GPS device.", true);
            Common.StartActivity(mostCurrent.activityBA, _gps.getLocationSettingsIntent());
        } else {
            // A minimum time of 0 ms and a minimum distance of 0 ask for updates as often as the
            // provider gives them.
            _gps.Start(processBA, 0L, 0f);
        }
        // Re-read on every resume, so values changed by _applysettings or _lblmph_click take
        // effect here.
        _mphcoloritem = mostCurrent._statemanager._getsetting(mostCurrent.activityBA, "mphcoloritem", "Variable");
        _mphcolorindex = (int) (Double.parseDouble(mostCurrent._statemanager._getsetting(mostCurrent.activityBA, "mphcolorindex", BA.NumberToString(0))));
        _speedlimitvalue = (int) (Double.parseDouble(mostCurrent._statemanager._getsetting(mostCurrent.activityBA, "speedlimit", BA.NumberToString(0))));
        _mphkph = mostCurrent._statemanager._getsetting(mostCurrent.activityBA, "mphkph", "mph");
        mostCurrent._lblmaxspeed.setText("Max:" + BA.NumberToString(_maxspeed));
        // Fills a black circle of radius 37 dip at (52, 52) to erase the old needle, then draws
        // the needle at the last bearing.
        mostCurrent._compasscanvas.DrawCircle(Common.DipToCurrent(52), Common.DipToCurrent(52), Common.DipToCurrent(37), Colors.Black, true, 0f);
        mostCurrent._compasscanvas.DrawBitmapRotated(mostCurrent._needlebitmap.getObject(), (Rect) Common.Null, mostCurrent._needlerect.getObject(), _bearing);
        // Re-arms the alert on every resume.
        _overspeedalerted = 0;
        // Uses the same toggle as _dimscreen_click, so each resume flips the state: returning with
        // 0 switches to system brightness and 1, and returning with 1 switches to full brightness
        // and 0.
        if (_screendimmed != 1) {
            mostCurrent._dimscreen.setBitmap(Common.LoadBitmap(File.getDirAssets(), "light-off.png").getObject());
            _screendimmed = 1;
            Phone.SetScreenBrightness(processBA, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        } else {
            mostCurrent._dimscreen.setBitmap(Common.LoadBitmap(File.getDirAssets(), "light-on.png").getObject());
            _screendimmed = 0;
            Phone.SetScreenBrightness(processBA, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
        }
        mostCurrent._speedwarning.setText("Speed Warning: " + BA.NumberToString(_speedlimitvalue));
        mostCurrent._settings.setVisible(false);
        mostCurrent._helppanel.setVisible(false);
        return "";
    }

    /**
     * Ad callbacks only write to the log.
     */
    public static String _ad_adscreendismissed() throws Exception {
        Common.Log("screen dismissed");
        return "";
    }

    public static String _ad_failedtoreceivead(String _error) throws Exception {
        Common.Log("failed: " + _error);
        return "";
    }

    public static String _ad_receivead() throws Exception {
        Common.Log("received");
        return "";
    }

    /**
     * Flips between forced full brightness (state 0) and system brightness (state 1), swapping the
     * button image to match.
     */
    public static String _dimscreen_click() throws Exception {
        if (_screendimmed != 1) {
            mostCurrent._dimscreen.setBitmap(Common.LoadBitmap(File.getDirAssets(), "light-off.png").getObject());
            _screendimmed = 1;
            Phone.SetScreenBrightness(processBA, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        } else {
            mostCurrent._dimscreen.setBitmap(Common.LoadBitmap(File.getDirAssets(), "light-on.png").getObject());
            _screendimmed = 0;
            Phone.SetScreenBrightness(processBA, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
        }
        return "";
    }

    /**
     * Runs the process globals of this module and of statemanager once. The flag is set before
     * they run, so a failure is rethrown as RuntimeException and is not retried.
     */
    public static void initializeProcessGlobals() {
        if (processGlobalsRun == false) {
            processGlobalsRun = true;
            try {
                main._process_globals();
                statemanager._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Allocates fresh view wrappers and resets per-instance values for each new activity instance;
     * _maxspeed and the objects from _process_globals are left as they are. The colour table is
     * reallocated here, so _initcolortable has to run again afterwards, as _activity_create does.
     */
    public static String _globals() throws Exception {
        mostCurrent._adview = new AdViewWrapper();
        mostCurrent._lblspeed = new LabelWrapper();
        mostCurrent._lblmaxspeed = new LabelWrapper();
        mostCurrent._panel1 = new PanelWrapper();
        _speedtext = "";
        mostCurrent._lblbearing = new LabelWrapper();
        mostCurrent._compasscanvas = new CanvasWrapper();
        mostCurrent._sparebitmap = new CanvasWrapper.BitmapWrapper();
        mostCurrent._needlebitmap = new CanvasWrapper.BitmapWrapper();
        mostCurrent._sparerect = new CanvasWrapper.RectWrapper();
        mostCurrent._needlerect = new CanvasWrapper.RectWrapper();
        mostCurrent._speedtimer = new Timer();
        _bearing = 0;
        _speed = 0f;
        _altitude = 0f;
        mostCurrent._seekbar = new SeekBarWrapper();
        mostCurrent._lblmph = new LabelWrapper();
        mostCurrent._lblalt = new LabelWrapper();
        // indexed [channel][speed]; channels 1..3 are red, green, blue
        _colortable = new int[4][];
        for (int i = 0; i < _colortable.length; i++) {
            _colortable[i] = new int[256];
        }
        _spareint0 = 0;
        _spareint1 = 0;
        _spareint2 = 0;
        _sparefloat = 0f;
        mostCurrent._settings = new PanelWrapper();
        mostCurrent._label1 = new LabelWrapper();
        mostCurrent._progressbar = new ProgressBarWrapper();
        mostCurrent._progresslabel = new LabelWrapper();
        mostCurrent._mphcolor = new SpinnerWrapper();
        _mphcoloritem = "";
        _mphcolorindex = 0;
        mostCurrent._label2 = new LabelWrapper();
        mostCurrent._sparelabel1 = new LabelWrapper();
        mostCurrent._compassback = new ImageViewWrapper();
        mostCurrent._dimscreen = new ImageViewWrapper();
        _screendimmed = 0;
        mostCurrent._alertplayer = new MediaPlayerWrapper();
        _speedlimitvalue = 0;
        mostCurrent._label4 = new LabelWrapper();
        mostCurrent._speedlimit = new EditTextWrapper();
        _spareint3 = 0;
        _overspeedalerted = 0;
        mostCurrent._resettrip = new ImageViewWrapper();
        mostCurrent._setsettings = new ImageViewWrapper();
        mostCurrent._savesettings = new ButtonWrapper();
        _mphkph = "";
        mostCurrent._kphoption = new CompoundButtonWrapper.RadioButtonWrapper();
        mostCurrent._mphoption = new CompoundButtonWrapper.RadioButtonWrapper();
        mostCurrent._speedwarning = new LabelWrapper();
        mostCurrent._help = new LabelWrapper();
        mostCurrent._helppanel = new PanelWrapper();
        mostCurrent._helptitle = new LabelWrapper();
        mostCurrent._helpdimscreen = new ImageViewWrapper();
        mostCurrent._helpsettings = new ImageViewWrapper();
        mostCurrent._helpspeedalert = new ImageViewWrapper();
        mostCurrent._helpdimsettingtext = new LabelWrapper();
        mostCurrent._helpsettingstext = new LabelWrapper();
        mostCurrent._helpspeedalerttext = new LabelWrapper();
        mostCurrent._helpokaybutton = new ButtonWrapper();
        mostCurrent._helpline1 = new LabelWrapper();
        mostCurrent._helpline2 = new LabelWrapper();
        mostCurrent._sparelabel2 = new LabelWrapper();
        return "";
    }

    /**
     * Turns a location fix into display values and redraws. A valid speed of 10 m/s gives about
     * 22.37 in mph or 36 in km/h, which _updatedisplay rounds to 22 or 36; an invalid speed shows
     * 0. An altitude of 100 m becomes about 328.08 ft and is rounded to 328.
     */
    public static String _gps_locationchanged(LocationWrapper _location1) throws Exception {
        if (_location1.getSpeedValid()) {
            if (_mphkph.equals("mph")) {
                // m/s to mph
                _speed = (float) (_location1.getSpeed() * 2.2369362920544);
            } else {
                // m/s to km/h
                _speed = (float) (_location1.getSpeed() * 3.6);
            }
            _speedtext = BA.NumberToString(_speed);
        } else {
            _speedtext = "0";
            _speed = 0f;
        }
        // The bearing is taken even without a valid speed, but _updatedisplay shows it only while
        // speed is above 0.
        _bearing = (int) (_location1.getBearing());
        if (_mphkph.equals("mph")) {
            // metres to feet
            _altitude = (float) (_location1.getAltitude() * 3.280839895);
        } else {
            _altitude = (float) (_location1.getAltitude());
        }
        _altitude = Common.Round(_altitude);
        _updatedisplay();
        return "";
    }

    /**
     * Shows a toast for either state of the GPS setting.
     */
    public static String _gps_userenabled(boolean _enabled) throws Exception {
        if (!_enabled) {
            Common.ToastMessageShow("GPS device is not Enabled", true);
        } else {
            Common.ToastMessageShow("GPS device is Enabled", true);
        }
        return "";
    }

    /**
     * Shows the help panel and hides the main and settings panels; _helpokaybutton_click reverses
     * this.
     */
    public static String _help_click() throws Exception {
        mostCurrent._helppanel.setEnabled(true);
        mostCurrent._helppanel.setVisible(true);
        mostCurrent._panel1.setVisible(false);
        mostCurrent._settings.setVisible(false);
        return "";
    }

    public static String _helpokaybutton_click() throws Exception {
        mostCurrent._helppanel.setVisible(false);
        mostCurrent._panel1.setVisible(true);
        mostCurrent._settings.setVisible(false);
        return "";
    }

    /**
     * Fills rows 1 to 3 with the red, green and blue value for each whole speed from 0 to 255.
     * Indices 0 to 89 are set one by one and the rest come from the loop below; row 0 is left
     * untouched.
     */
    public static String _initcolortable() throws Exception {
        _colortable[1][0] = 130;
        _colortable[2][0] = 135;
        _colortable[3][0] = 255;
        _colortable[1][1] = 125;
        _colortable[2][1] = 135;
        _colortable[3][1] = 255;
        _colortable[1][2] = 122;
        _colortable[2][2] = 135;
        _colortable[3][2] = 255;
        _colortable[1][3] = 120;
        _colortable[2][3] = 135;
        _colortable[3][3] = 255;
        _colortable[1][4] = 111;
        _colortable[2][4] = 135;
        _colortable[3][4] = 255;
        _colortable[1][5] = 103;
        _colortable[2][5] = 135;
        _colortable[3][5] = 255;
        _colortable[1][6] = 94;
        _colortable[2][6] = 135;
        _colortable[3][6] = 255;
        _colortable[1][7] = 85;
        _colortable[2][7] = 135;
        _colortable[3][7] = 255;
        _colortable[1][8] = 77;
        _colortable[2][8] = 135;
        _colortable[3][8] = 255;
        _colortable[1][9] = 71;
        _colortable[2][9] = 135;
        _colortable[3][9] = 255;
        _colortable[1][10] = 71;
        _colortable[2][10] = 82;
        _colortable[3][10] = 255;
        _colortable[1][11] = 71;
        _colortable[2][11] = 91;
        _colortable[3][11] = 255;
        _colortable[1][12] = 71;
        _colortable[2][12] = 100;
        _colortable[3][12] = 255;
        _colortable[1][13] = 71;
        _colortable[2][13] = 108;
        _colortable[3][13] = 255;
        _colortable[1][14] = 71;
        _colortable[2][14] = 117;
        _colortable[3][14] = 255;
        _colortable[1][15] = 71;
        _colortable[2][15] = 126;
        _colortable[3][15] = 255;
        _colortable[1][16] = 71;
        _colortable[2][16] = 134;
        _colortable[3][16] = 255;
        _colortable[1][17] = 71;
        _colortable[2][17] = 143;
        _colortable[3][17] = 255;
        _colortable[1][18] = 71;
        _colortable[2][18] = 152;
        _colortable[3][18] = 255;
        _colortable[1][19] = 71;
        _colortable[2][19] = 160;
        _colortable[3][19] = 255;
        _colortable[1][20] = 71;
        _colortable[2][20] = 169;
        _colortable[3][20] = 255;
        _colortable[1][21] = 71;
        _colortable[2][21] = 178;
        _colortable[3][21] = 255;
        _colortable[1][22] = 71;
        _colortable[2][22] = 186;
        _colortable[3][22] = 255;
        _colortable[1][23] = 71;
        _colortable[2][23] = 199;
        _colortable[3][23] = 255;
        _colortable[1][24] = 71;
        _colortable[2][24] = 212;
        _colortable[3][24] = 255;
        _colortable[1][25] = 71;
        _colortable[2][25] = 225;
        _colortable[3][25] = 255;
        _colortable[1][26] = 71;
        _colortable[2][26] = 238;
        _colortable[3][26] = 255;
        _colortable[1][27] = 71;
        _colortable[2][27] = 247;
        _colortable[3][27] = 255;
        _colortable[1][28] = 71;
        _colortable[2][28] = 255;
        _colortable[3][28] = 251;
        _colortable[1][29] = 71;
        _colortable[2][29] = 255;
        _colortable[3][29] = 238;
        _colortable[1][30] = 71;
        _colortable[2][30] = 255;
        _colortable[3][30] = 225;
        _colortable[1][31] = 71;
        _colortable[2][31] = 255;
        _colortable[3][31] = 212;
        _colortable[1][32] = 71;
        _colortable[2][32] = 255;
        _colortable[3][32] = 199;
        _colortable[1][33] = 71;
        _colortable[2][33] = 255;
        _colortable[3][33] = 186;
        _colortable[1][34] = 109;
        _colortable[2][34] = 255;
        _colortable[3][34] = 163;
        _colortable[1][35] = 71;
        _colortable[2][35] = 255;
        _colortable[3][35] = 160;
        _colortable[1][36] = 71;
        _colortable[2][36] = 255;
        _colortable[3][36] = 147;
        _colortable[1][37] = 71;
        _colortable[2][37] = 255;
        _colortable[3][37] = 134;
        _colortable[1][38] = 71;
        _colortable[2][38] = 255;
        _colortable[3][38] = 121;
        _colortable[1][39] = 71;
        _colortable[2][39] = 255;
        _colortable[3][39] = 108;
        _colortable[1][40] = 71;
        _colortable[2][40] = 255;
        _colortable[3][40] = 95;
        _colortable[1][41] = 71;
        _colortable[2][41] = 255;
        _colortable[3][41] = 82;
        _colortable[1][42] = 72;
        _colortable[2][42] = 255;
        _colortable[3][42] = 71;
        _colortable[1][43] = 85;
        _colortable[2][43] = 255;
        _colortable[3][43] = 71;
        _colortable[1][44] = 103;
        _colortable[2][44] = 255;
        _colortable[3][44] = 71;
        _colortable[1][45] = 120;
        _colortable[2][45] = 255;
        _colortable[3][45] = 71;
        _colortable[1][46] = 137;
        _colortable[2][46] = 255;
        _colortable[3][46] = 71;
        _colortable[1][47] = 154;
        _colortable[2][47] = 255;
        _colortable[3][47] = 71;
        _colortable[1][48] = 172;
        _colortable[2][48] = 255;
        _colortable[3][48] = 71;
        _colortable[1][49] = 189;
        _colortable[2][49] = 255;
        _colortable[3][49] = 71;
        _colortable[1][50] = 206;
        _colortable[2][50] = 255;
        _colortable[3][50] = 71;
        _colortable[1][51] = 224;
        _colortable[2][51] = 255;
        _colortable[3][51] = 71;
        _colortable[1][52] = 237;
        _colortable[2][52] = 255;
        _colortable[3][52] = 71;
        _colortable[1][53] = 250;
        _colortable[2][53] = 255;
        _colortable[3][53] = 71;
        _colortable[1][54] = 255;
        _colortable[2][54] = 248;
        _colortable[3][54] = 71;
        _colortable[1][55] = 255;
        _colortable[2][55] = 235;
        _colortable[3][55] = 71;
        _colortable[1][56] = 255;
        _colortable[2][56] = 222;
        _colortable[3][56] = 71;
        _colortable[1][57] = 255;
        _colortable[2][57] = 209;
        _colortable[3][57] = 71;
        _colortable[1][58] = 255;
        _colortable[2][58] = 196;
        _colortable[3][58] = 71;
        _colortable[1][59] = 255;
        _colortable[2][59] = 183;
        _colortable[3][59] = 71;
        _colortable[1][60] = 255;
        _colortable[2][60] = 170;
        _colortable[3][60] = 71;
        _colortable[1][61] = 255;
        _colortable[2][61] = 157;
        _colortable[3][61] = 71;
        _colortable[1][62] = 255;
        _colortable[2][62] = 144;
        _colortable[3][62] = 71;
        _colortable[1][63] = 255;
        _colortable[2][63] = 131;
        _colortable[3][63] = 71;
        _colortable[1][64] = 255;
        _colortable[2][64] = 118;
        _colortable[3][64] = 71;
        _colortable[1][65] = 255;
        _colortable[2][65] = 105;
        _colortable[3][65] = 71;
        _colortable[1][66] = 255;
        _colortable[2][66] = 92;
        _colortable[3][66] = 71;
        _colortable[1][67] = 255;
        _colortable[2][67] = 79;
        _colortable[3][67] = 71;
        _colortable[1][68] = 255;
        _colortable[2][68] = 51;
        _colortable[3][68] = 51;
        _colortable[1][69] = 255;
        _colortable[2][69] = 53;
        _colortable[3][69] = 57;
        _colortable[1][70] = 255;
        _colortable[2][70] = 53;
        _colortable[3][70] = 76;
        _colortable[1][71] = 255;
        _colortable[2][71] = 53;
        _colortable[3][71] = 95;
        _colortable[1][72] = 255;
        _colortable[2][72] = 63;
        _colortable[3][72] = 128;
        _colortable[1][73] = 255;
        _colortable[2][73] = 61;
        _colortable[3][73] = 138;
        _colortable[1][74] = 255;
        _colortable[2][74] = 53;
        _colortable[3][74] = 252;
        _colortable[1][75] = 231;
        _colortable[2][75] = 63;
        _colortable[3][75] = 255;
        _colortable[1][76] = 208;
        _colortable[2][76] = 75;
        _colortable[3][76] = 255;
        _colortable[1][77] = 182;
        _colortable[2][77] = 75;
        _colortable[3][77] = 255;
        _colortable[1][78] = 168;
        _colortable[2][78] = 81;
        _colortable[3][78] = 255;
        _colortable[1][79] = 148;
        _colortable[2][79] = 81;
        _colortable[3][79] = 255;
        _colortable[1][80] = 137;
        _colortable[2][80] = 89;
        _colortable[3][80] = 255;
        _colortable[1][81] = 128;
        _colortable[2][81] = 97;
        _colortable[3][81] = 255;
        _colortable[1][82] = 120;
        _colortable[2][82] = 105;
        _colortable[3][82] = 255;
        _colortable[1][83] = 106;
        _colortable[2][83] = 105;
        _colortable[3][83] = 255;
        _colortable[1][84] = 105;
        _colortable[2][84] = 118;
        _colortable[3][84] = 255;
        _colortable[1][85] = 105;
        _colortable[2][85] = 132;
        _colortable[3][85] = 255;
        _colortable[1][86] = 105;
        _colortable[2][86] = 146;
        _colortable[3][86] = 255;
        _colortable[1][87] = 105;
        _colortable[2][87] = 160;
        _colortable[3][87] = 255;
        _colortable[1][88] = 105;
        _colortable[2][88] = 174;
        _colortable[3][88] = 255;
        _colortable[1][89] = 97;
        _colortable[2][89] = 185;
        _colortable[3][89] = 255;
        // From 90 on, red stays 255 while green and blue both equal the speed minus 90, so speed
        // 90 gives (255, 0, 0) and speed 255 gives (255, 165, 165).
        for (int i = 90; i <= 255; i++) {
            _colortable[1][i] = 255;
            _colortable[2][i] = i - 90;
            _colortable[3][i] = i - 90;
        }
        return "";
    }

    /**
     * Changes only the in-memory unit; it is stored when _applysettings runs.
     */
    public static String _kphoption_click() throws Exception {
        _mphkph = "kph";
        return "";
    }

    /**
     * Tapping the max label sets the maximum back to 0.
     */
    public static String _lblmaxspeed_click() throws Exception {
        _maxspeed = 0;
        mostCurrent._lblmaxspeed.setText("Max: " + BA.NumberToString(_maxspeed));
        return "";
    }

    /**
     * Toggles the unit and writes it through _setsetting at once. Speed and altitude switch units
     * on the next location update, while _maxspeed keeps the number recorded in the old unit.
     */
    public static String _lblmph_click() throws Exception {
        if (_mphkph.equals("mph")) {
            _mphkph = "kph";
        } else {
            _mphkph = "mph";
        }
        mostCurrent._statemanager._setsetting(mostCurrent.activityBA, "mphkph", _mphkph);
        if (_mphkph.equals("mph")) {
            mostCurrent._lblmph.setText("MPH");
        } else {
            mostCurrent._lblmph.setText("KPH");
        }
        return "";
    }

    /**
     * Tapping the speed makes the current whole speed the alert limit; for example, 57 on screen
     * makes 57 the limit. At speed 0 nothing changes.
     */
    public static String _lblspeed_click() throws Exception {
        if (Double.parseDouble(_speedtext) > 0) {
            _speedlimitvalue = (int) (Double.parseDouble(_speedtext));
            mostCurrent._speedwarning.setText("Speed Warning: " + BA.NumberToString(_speedlimitvalue));
            mostCurrent._statemanager._setsetting(mostCurrent.activityBA, "speedlimit", BA.NumberToString(_speedlimitvalue));
        }
        return "";
    }

    public static String _mphoption_click() throws Exception {
        _mphkph = "mph";
        return "";
    }

    /**
     * Creates the process-wide objects. It writes the timer onto mostCurrent, so mostCurrent must
     * be set, as it is when afterFirstLayout calls initializeProcessGlobals.
     */
    public static String _process_globals() throws Exception {
        _gps = new GPS();
        _wakestate = new Phone.PhoneWakeState();
        _typeface = new TypefaceWrapper();
        mostCurrent._speedtimer = new Timer();
        _phone = new Phone();
        _maxspeed = 0;
        return "";
    }

    /**
     * Turns the alert off and back on. With a stored limit of 70, the first tap sets 0 and the
     * next restores 70 from the setting, because clearing never changes the stored value.
     */
    public static String _resettrip_click() throws Exception {
        if (_speedlimitvalue > 0) {
            _speedlimitvalue = 0;
        } else {
            _speedlimitvalue = (int) (Double.parseDouble(mostCurrent._statemanager._getsetting(mostCurrent.activityBA, "speedlimit", "0")));
        }
        mostCurrent._speedwarning.setText("Speed Warning: " + BA.NumberToString(_speedlimitvalue));
        return "";
    }

    /**
     * The save button applies the panel the same way as closing it with back.
     */
    public static String _savesettings_click() throws Exception {
        mostCurrent._settings.setVisible(false);
        _applysettings();
        return "";
    }

    /**
     * Copies the settings panel into memory and storage and restyles the labels. The limit text is
     * truncated, so "65.9" becomes 65, and it has to be text Double.parseDouble accepts. The
     * colour choice is stored both as index and as text: the index restores the spinner and the
     * text picks the colour.
     */
    public static String _applysettings() throws Exception {
        mostCurrent._speedtimer.setEnabled(false);
        // Blank input is treated as 0, which turns the alert off.
        if (mostCurrent._speedlimit.getText().trim().equals("")) {
            mostCurrent._speedlimit.setText("0");
        }
        _speedlimitvalue = (int) (Double.parseDouble(mostCurrent._speedlimit.getText()));
        mostCurrent._statemanager._setsetting(mostCurrent.activityBA, "mphcolorindex", BA.NumberToString(mostCurrent._mphcolor.getSelectedIndex()));
        mostCurrent._statemanager._setsetting(mostCurrent.activityBA, "mphcoloritem", mostCurrent._mphcolor.getSelectedItem());
        mostCurrent._statemanager._setsetting(mostCurrent.activityBA, "speedlimit", mostCurrent._speedlimit.getText());
        mostCurrent._statemanager._setsetting(mostCurrent.activityBA, "mphkph", _mphkph);
        // Saves once, after all four values have been set.
        mostCurrent._statemanager._savesettings(mostCurrent.activityBA);
        _mphcoloritem = mostCurrent._mphcolor.getSelectedItem();
        _mphcolorindex = mostCurrent._mphcolor.getSelectedIndex();
        if (_mphcoloritem.equals("Variable")) {
            // Same colour choice as in _updatedisplay; speeds of 256 and above have no table entry
            // and show red.
            if (Double.parseDouble(_speedtext) < 256) {
                mostCurrent._lblspeed.setTextColor(Colors.RGB(_colortable[1][(int) (Double.parseDouble(_speedtext))], _colortable[2][(int) (Double.parseDouble(_speedtext))], _colortable[3][(int) (Double.parseDouble(_speedtext))]));
            } else {
                mostCurrent._lblspeed.setTextColor(Colors.Red);
            }
        } else if (_mphcoloritem.equals("Blue")) {
            mostCurrent._lblspeed.setTextColor(Colors.Cyan);
        } else if (_mphcoloritem.equals("Yellow")) {
            mostCurrent._lblspeed.setTextColor(Colors.Yellow);
        } else if (_mphcoloritem.equals("Green")) {
            mostCurrent._lblspeed.setTextColor(Colors.Green);
        } else if (_mphcoloritem.equals("Purple")) {
            mostCurrent._lblspeed.setTextColor(Colors.Magenta);
        } else if (_mphcoloritem.equals("Red")) {
            mostCurrent._lblspeed.setTextColor(Colors.Red);
        }
        if (_mphkph.equals("mph")) {
            mostCurrent._lblmph.setText("MPH");
        } else {
            mostCurrent._lblmph.setText("KPH");
        }
        mostCurrent._speedwarning.setText("Speed Warning: " + BA.NumberToString(_speedlimitvalue));
        return "";
    }

    /**
     * Feeds the seek bar value in as both speed and bearing, so the display, colour and alert can
     * be driven without a GPS fix; a value of 100 shows speed 100 and heading East.
     */
    public static String _seekbar1_valuechanged(int _value, boolean _userchanged) throws Exception {
        _speedtext = BA.NumberToString(mostCurrent._seekbar.getValue());
        _bearing = mostCurrent._seekbar.getValue();
        _updatedisplay();
        return "";
    }

    /**
     * Fills the settings panel from the stored settings rather than from the in-memory values,
     * checks the radio button for the stored unit and selects the limit text so typing replaces
     * it.
     */
    public static String _setsettings_click() throws Exception {
        mostCurrent._mphcolor.setSelectedIndex((int) (Double.parseDouble(mostCurrent._statemanager._getsetting(mostCurrent.activityBA, "mphcolorindex", BA.NumberToString(0)))));
        mostCurrent._speedlimit.setText(mostCurrent._statemanager._getsetting(mostCurrent.activityBA, "speedlimit", "0"));
        _mphkph = mostCurrent._statemanager._getsetting(mostCurrent.activityBA, "mphkph", "mph");
        if (_mphkph.equals("mph")) {
            mostCurrent._mphoption.setChecked(true);
            mostCurrent._kphoption.setChecked(false);
        } else {
            mostCurrent._mphoption.setChecked(false);
            mostCurrent._kphoption.setChecked(true);
        }
        mostCurrent._speedlimit.SelectAll();
        mostCurrent._settings.setVisible(true);
        mostCurrent._settings.BringToFront();
        return "";
    }

    /**
     * Redraws everything from _speedtext, _bearing, _altitude and the current settings. It first
     * rounds the speed text to a whole number, so every later comparison and table index uses a
     * whole speed.
     */
    public static String _updatedisplay() throws Exception {
        _speedtext = BA.NumberToString(Common.Round(Double.parseDouble(_speedtext)));
        if (_mphcoloritem.equals("Variable")) {
            // Under "Variable", speed 95 reads index 95 from each row and gives (255, 5, 5).
            if (Double.parseDouble(_speedtext) < 256) {
                mostCurrent._lblspeed.setTextColor(Colors.RGB(_colortable[1][(int) (Double.parseDouble(_speedtext))], _colortable[2][(int) (Double.parseDouble(_speedtext))], _colortable[3][(int) (Double.parseDouble(_speedtext))]));
            } else {
                mostCurrent._lblspeed.setTextColor(Colors.Red);
            }
        } else if (_mphcoloritem.equals("Blue")) {
            mostCurrent._lblspeed.setTextColor(Colors.Cyan);
        } else if (_mphcoloritem.equals("Yellow")) {
            mostCurrent._lblspeed.setTextColor(Colors.Yellow);
        } else if (_mphcoloritem.equals("Green")) {
            mostCurrent._lblspeed.setTextColor(Colors.Green);
        } else if (_mphcoloritem.equals("Purple")) {
            mostCurrent._lblspeed.setTextColor(Colors.Magenta);
        } else if (_mphcoloritem.equals("Red")) {
            mostCurrent._lblspeed.setTextColor(Colors.Red);
        }
        // the heading is only updated while moving
        if (Double.parseDouble(_speedtext) > 0) {
            // Maps the bearing to eight 45-degree sectors centred on the compass points. The
            // checks do not stop early, but only North uses two ranges; for example, 340 and 22
            // give North, 200 gives South and 300 gives North-West.
            if (_bearing >= 337.5) {
                mostCurrent._lblbearing.setText("North");
            }
            if (_bearing <= 22.5) {
                mostCurrent._lblbearing.setText("North");
            }
            if (_bearing > 22.5 && _bearing <= 67.5) {
                mostCurrent._lblbearing.setText("North-East");
            }
            if (_bearing > 67.5 && _bearing <= 112.5) {
                mostCurrent._lblbearing.setText("East");
            }
            if (_bearing > 112.5 && _bearing <= 157.5) {
                mostCurrent._lblbearing.setText("South-East");
            }
            if (_bearing > 157.5 && _bearing <= 202.5) {
                mostCurrent._lblbearing.setText("South");
            }
            if (_bearing > 202.5 && _bearing <= 247.5) {
                mostCurrent._lblbearing.setText("South-West");
            }
            if (_bearing > 247.5 && _bearing <= 292.5) {
                mostCurrent._lblbearing.setText("West");
            }
            if (_bearing > 292.5 && _bearing <= 337.5) {
                mostCurrent._lblbearing.setText("North-West");
            }
        }
        mostCurrent._lblspeed.setText(_speedtext);
        // Fires once per crossing. With a limit of 60, a speed of 61 beeps and sets the latch, 60
        // keeps it set, and only a speed below 60 clears it for the next crossing; a limit of 0
        // never fires.
        if (_overspeedalerted == 0 && Double.parseDouble(_speedtext) > _speedlimitvalue && _speedlimitvalue > 0) {
            mostCurrent._alertplayer.Load(File.getDirAssets(), "beep-6.mp3");
            mostCurrent._alertplayer.SetVolume(1f, 1f);
            mostCurrent._alertplayer.Play();
            Common.ToastMessageShow("Watch Your Speed - Speed Over Set Limit", true);
            _overspeedalerted = 1;
        }
        if (_overspeedalerted == 1 && Double.parseDouble(_speedtext) < _speedlimitvalue) {
            _overspeedalerted = 0;
        }
        if (Double.parseDouble(_speedtext) > 0) {
            // The needle is redrawn only while moving, so it keeps its last heading when stopped.
            mostCurrent._compasscanvas.DrawCircle(Common.DipToCurrent(52), Common.DipToCurrent(52), Common.DipToCurrent(37), Colors.Black, true, 0f);
            mostCurrent._compasscanvas.DrawBitmapRotated(mostCurrent._needlebitmap.getObject(), (Rect) Common.Null, mostCurrent._needlerect.getObject(), _bearing);
        }
        if (_mphkph.equals("mph")) {
            mostCurrent._lblalt.setText(BA.NumberToString(_altitude) + " ft ");
        } else {
            mostCurrent._lblalt.setText(BA.NumberToString(_altitude) + " m  ");
        }
        // The maximum is kept as a whole number in the current unit.
        if (Double.parseDouble(_speedtext) > _maxspeed) {
            _maxspeed = (int) (Double.parseDouble(_speedtext));
            mostCurrent._lblmaxspeed.setText("Max: " + BA.NumberToString(_maxspeed));
        }
        // Asks for the activity to be redrawn so the canvas changes appear.
        mostCurrent._activity.Invalidate();
        return "";
    }

    /**
     * Selects all the text on tap so a new limit replaces the old one.
     */
    public static String _speedlimit_click() throws Exception {
        mostCurrent._speedlimit.SelectAll();
        return "";
    }

    /**
     * Polls every 5 ms until mostCurrent's layout has a non-zero width, then fixes the layout
     * parameters to the measured pixel size and starts afterFirstLayout once. It stops without
     * action if setup already ran or no instance is current.
     */
    private static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (afterFirstLayout)
                return;
            if (mostCurrent == null)
                return;
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }
}
