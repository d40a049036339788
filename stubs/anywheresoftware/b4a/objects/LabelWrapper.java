// Stand-in for the B4A runtime (see README).
package anywheresoftware.b4a.objects;

import android.graphics.Typeface;
import android.widget.TextView;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LabelWrapper extends ViewWrapper<TextView> implements LayoutBuilder.DesignerTextSizeMethod {
    public void setText(CharSequence text) {
        object.setText(text);
    }

    public void setTextColor(int color) {
        object.setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        object.setTypeface(typeface);
    }

    public void setTextSize(float size) {
        object.setTextSize(size);
    }
}
