// Stand-in for the B4A runtime (see README): draws into a bitmap that is the background of a view.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import anywheresoftware.b4a.BA;

import java.io.InputStream;

public class CanvasWrapper {
    private View view;
    private Canvas canvas;

    public void Initialize(View view) {
        this.view = view;
        Bitmap bitmap = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }

    /**
     * Invalidates the view after each draw, whereas in B4A the caller must call Invalidate for the
     * drawing to show.
     */
    public void DrawCircle(float x, float y, float radius, int color, boolean filled, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(x, y, radius, paint);
        view.invalidate();
    }

    public void DrawBitmapRotated(Bitmap bitmap, Rect src, Rect dest, float degrees) {
        canvas.save();
        canvas.rotate(degrees, dest.exactCenterX(), dest.exactCenterY());
        canvas.drawBitmap(bitmap, src, dest, new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.restore();
        view.invalidate();
    }

    public static class BitmapWrapper {
        private Bitmap bitmap;

        /** Reads a file from the assets folder, the only folder the app loads pictures from. */
        public void Initialize(String dir, String fileName) throws Exception {
            // The dir argument is ignored and fileName is always opened from the assets, while
            // B4A's Bitmap.Initialize reads from the given folder.
            try (InputStream in = BA.applicationContext.getAssets().open(fileName)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        }

        public Bitmap getObject() {
            return bitmap;
        }
    }

    public static class RectWrapper {
        private Rect rect;

        public void Initialize(int left, int top, int right, int bottom) {
            rect = new Rect(left, top, right, bottom);
        }

        public Rect getObject() {
            return rect;
        }
    }
}
