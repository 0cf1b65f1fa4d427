/*
 * Plain holder for a predicted bitmap area: a load flag, rect, size, offset, bitmap and pixel
 * array, with setters only for the bitmap and the load flag.
 */
package xc.engine.operate.canvas.draw.helper;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

public class PredictedBitmapIndex {

    public boolean isLoaded = false;

    public Rect rect = new Rect();

    public Point size = new Point();

    public PointF offset = new PointF();

    public Bitmap bitmap;
    public int[] pixels;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }
}
