// Stand-in for the B4A runtime (see README).
package anywheresoftware.b4a.objects;

import android.widget.EditText;

public class EditTextWrapper extends ViewWrapper<EditText> {
    public String getText() {
        return object.getText().toString();
    }

    public void setText(String text) {
        object.setText(text);
    }

    public void SelectAll() {
        object.selectAll();
    }
}
