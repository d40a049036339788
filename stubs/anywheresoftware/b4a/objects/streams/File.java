// Stand-in for the B4A runtime (see README): files in the "assets" folder are read from the app's assets.
package anywheresoftware.b4a.objects.streams;

public class File {
    public static String getDirAssets() {
        return "AssetsDir";
    }
}
