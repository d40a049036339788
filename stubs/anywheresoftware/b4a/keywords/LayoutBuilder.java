// Stand-in for the B4A runtime (see README): loads a layout asset "<name>.json" (a tree of views, sizes in dip),
// binds each view to the activity's field "_<name>", wires its events and runs the designer script LS_<name>.
package anywheresoftware.b4a.keywords;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.streams.File;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LayoutBuilder {
    private static final Pattern VARIANT = Pattern.compile("LS_(\\d+)x(\\d+)_.*");
    private static double scaleRate;
    private static double screenSizeDip;

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<?> vw;

        ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    public interface DesignerTextSizeMethod {
        void setTextSize(float size);
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /** Scales every view's place, size and text by 1 + rate * ((width + height in dip) / (320 + 430) - 1). */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        float scale = (float) (1 + scaleRate * (screenSizeDip / (320 + 430) - 1));
        for (ViewWrapperAndAnchor v : views.values()) {
            ViewWrapper<?> vw = v.vw;
            vw.setLeft(Math.round(vw.getLeft() * scale));
            vw.setTop(Math.round(vw.getTop() * scale));
            vw.setWidth(Math.round(vw.getWidth() * scale));
            vw.setHeight(Math.round(vw.getHeight() * scale));
            if (vw.getObject() instanceof TextView) {
                TextView tv = (TextView) vw.getObject();
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
            }
        }
    }

    public static void loadLayout(String name, BA ba, ViewGroup parent) throws Exception {
        String json = new String(ba.context.getAssets().open(name + ".json").readAllBytes(), StandardCharsets.UTF_8);
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<String, ViewWrapperAndAnchor>();
        addViews(new JSONArray(json), ba, parent, views);
        int width = parent.getWidth(), height = parent.getHeight();
        screenSizeDip = (width + height) / Common.Density;
        Class<?> script = Class.forName(ba.activity.getClass().getPackage().getName() + ".designerscripts.LS_" + name);
        // The variant whose size in dip is nearest the screen's runs after the general script.
        Method variant = null;
        double nearest = Double.MAX_VALUE;
        for (Method m : script.getMethods()) {
            Matcher size = VARIANT.matcher(m.getName());
            if (!size.matches())
                continue;
            double distance = Math.abs(Integer.parseInt(size.group(1)) - width / Common.Density)
                    + Math.abs(Integer.parseInt(size.group(2)) - height / Common.Density);
            if (distance < nearest) {
                nearest = distance;
                variant = m;
            }
        }
        script.getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class).invoke(null, views, width, height, Common.Density);
        if (variant != null)
            variant.invoke(null, views, width, height, Common.Density);
    }

    @SuppressWarnings("unchecked")
    private static void addViews(JSONArray array, BA ba, ViewGroup parent, LinkedHashMap<String, ViewWrapperAndAnchor> views) throws Exception {
        Context context = ba.context;
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            String name = o.getString("name"), event = o.optString("event", name), type = o.getString("type");
            View view = type.equals("Panel") ? new BALayout(context)
                    : (View) Class.forName("android.widget." + type).getConstructor(Context.class).newInstance(context);
            if (o.has("color"))
                view.setBackgroundColor(Color.parseColor(o.getString("color")));
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setText(o.optString("text"));
                tv.setTextSize(o.optInt("size", 14));
                if (o.has("gravity"))
                    tv.setGravity(o.getInt("gravity"));
            }
            if (o.has("image")) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                ((ImageView) view).setImageBitmap(Common.LoadBitmap(File.getDirAssets(), o.getString("image")).getObject());
            }
            if (view instanceof Spinner)
                ((Spinner) view).setAdapter(new ArrayAdapter<Object>(context, android.R.layout.simple_spinner_dropdown_item));
            if (!o.optBoolean("visible", true))
                view.setVisibility(View.GONE);
            float d = Common.Density;
            parent.addView(view, new BALayout.LayoutParams(Math.round(o.getInt("left") * d), Math.round(o.getInt("top") * d),
                    Math.round(o.getInt("width") * d), Math.round(o.getInt("height") * d)));
            ViewWrapper<View> vw = (ViewWrapper<View>) ba.activity.getClass().getField("_" + name).get(ba.activity);
            vw.setObject(view);
            views.put(name, new ViewWrapperAndAnchor(vw));
            if (ba.subExists(event + "_click"))
                view.setOnClickListener(v -> ba.raiseEvent(vw, event + "_click"));
            if (view instanceof SeekBar) {
                ((SeekBar) view).setMax(o.getInt("max"));
                ((SeekBar) view).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int value, boolean userChanged) {
                        ba.raiseEvent(vw, event + "_valuechanged", value, userChanged);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
            // Radio buttons that share a panel form one group.
            if (view instanceof RadioButton)
                ((RadioButton) view).setOnCheckedChangeListener((button, checked) -> {
                    for (int j = 0; checked && j < parent.getChildCount(); j++)
                        if (parent.getChildAt(j) instanceof RadioButton && parent.getChildAt(j) != button)
                            ((RadioButton) parent.getChildAt(j)).setChecked(false);
                });
            if (o.has("views"))
                addViews(o.getJSONArray("views"), ba, (ViewGroup) view, views);
        }
    }
}
