// Stand-in for the B4A runtime (see README).
package anywheresoftware.b4a.objects;

import android.widget.SeekBar;

public class SeekBarWrapper extends ViewWrapper<SeekBar> {
    public int getValue() {
        return object.getProgress();
    }
}
