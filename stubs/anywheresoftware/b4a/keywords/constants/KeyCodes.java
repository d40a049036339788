// Stand-in for the B4A runtime (see README).
package anywheresoftware.b4a.keywords.constants;

import android.view.KeyEvent;

public class KeyCodes {
    public static final int KEYCODE_MENU = KeyEvent.KEYCODE_MENU, KEYCODE_BACK = KeyEvent.KEYCODE_BACK;
}
