// Stand-in for the B4A runtime (see README).
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Color;

/**
 * Six colors only; B4A has more.
 */
public class Colors {
    public static final int Black = Color.BLACK, Cyan = Color.CYAN, Yellow = Color.YELLOW, Green = Color.GREEN, Red = Color.RED,
            Magenta = Color.MAGENTA;

    public static int RGB(int r, int g, int b) {
        return Color.rgb(r, g, b);
    }
}
