// Stand-in for the B4A runtime (see README): this app shows no message boxes, so there is none to dismiss.
package anywheresoftware.b4a;

public class Msgbox {
    public static boolean isDismissing;

    public static void dismiss(boolean onlyIfNotFinishing) {
    }
}
