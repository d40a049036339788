// Stand-in for the B4A runtime (see README): a spinner of text items, its adapter made by the layout loader.
package anywheresoftware.b4a.objects;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

public class SpinnerWrapper extends ViewWrapper<Spinner> {
    @SuppressWarnings("unchecked")
    public void AddAll(List<Object> items) {
        ((ArrayAdapter<Object>) object.getAdapter()).addAll(items);
    }

    public int getSelectedIndex() {
        return object.getSelectedItemPosition();
    }

    public void setSelectedIndex(int index) {
        object.setSelection(index);
    }

    public String getSelectedItem() {
        return String.valueOf(object.getSelectedItem());
    }
}
