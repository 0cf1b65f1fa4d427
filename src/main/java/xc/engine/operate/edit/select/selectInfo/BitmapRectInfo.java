/*
 * Pairs a bitmap with its integer bounds. The Rect starts empty.
 */
package xc.engine.operate.edit.select.selectInfo;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class BitmapRectInfo {
    public Bitmap mBitmap;
    public Rect mRect = new Rect();
}
