// Stand-in for the B4A runtime (see README): screen brightness and a screen wake lock, through Android.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import anywheresoftware.b4a.BA;

public class Phone {
    /** Sets the current activity's window brightness, from 0 to 1; -1 hands it back to the system. */
    public static void SetScreenBrightness(BA ba, float value) {
        Window window = ba.sharedProcessBA.activityBA.get().activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = value;
        window.setAttributes(lp);
    }

    public static class PhoneWakeState {
        private static PowerManager.WakeLock wakeLock;

        @SuppressWarnings("deprecation")
        public void KeepAlive(BA ba, boolean brightScreen) {
            ReleaseKeepAlive();
            PowerManager pm = (PowerManager) BA.applicationContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(brightScreen ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK, "B4A:KeepAlive");
            wakeLock.acquire();
        }

        public void ReleaseKeepAlive() {
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
        }
    }
}
