// Stand-in for the B4A runtime (see README): the keywords that the app calls.
package anywheresoftware.b4a.keywords;

import android.content.Intent;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.util.Arrays;
import java.util.List;

public class Common {
    public static float Density = 1f;
    public static final Object Null = null;
    public static final KeyCodes KeyCodes = null;

    public static int DipToCurrent(int dip) {
        return Math.round(dip * Density);
    }

    public static long Round(double value) {
        return Math.round(value);
    }

    public static void ToastMessageShow(String message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void StartActivity(BA ba, Object intent) {
        ba.context.startActivity((Intent) intent);
    }

    public static void Log(String message) {
        BA.LogInfo(message);
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws Exception {
        CanvasWrapper.BitmapWrapper bitmap = new CanvasWrapper.BitmapWrapper();
        bitmap.Initialize(dir, fileName);
        return bitmap;
    }

    public static List<Object> ArrayToList(Object[] array) {
        return Arrays.asList(array);
    }
}
