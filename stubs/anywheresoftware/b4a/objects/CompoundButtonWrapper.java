// Stand-in for the B4A runtime (see README).
package anywheresoftware.b4a.objects;

import android.widget.RadioButton;

public class CompoundButtonWrapper {
    public static class RadioButtonWrapper extends ViewWrapper<RadioButton> {
        public void setChecked(boolean checked) {
            object.setChecked(checked);
        }
    }
}
