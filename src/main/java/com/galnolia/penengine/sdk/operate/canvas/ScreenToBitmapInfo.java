/*
 * Holds a Bitmap together with a screen area Rect and an offset PointF. The rect and point are
 * created once and updated in place by their setters.
 */
package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 存储渲染到的bitmap和偏移数据
 */
public class ScreenToBitmapInfo {
    public  Bitmap bitmap;
    public  Rect screenArea = new Rect();
    public  PointF bitmapOffset = new PointF();

    public Bitmap getBitmap() {
        return bitmap;
    }

   public PointF getBitmapOffset() {
        return bitmapOffset;
    }

    public Rect getScreenArea() {
        return screenArea;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Copies the x and y values in. A null argument resets the offset to (0, 0) rather than
     * storing null, so getBitmapOffset never returns null unless the public field is reassigned.
     */
    public void setBitmapOffset(PointF bitmapOffset) {
        if (bitmapOffset != null) {
            this.bitmapOffset.set(bitmapOffset);
        } else {
            this.bitmapOffset.set(0, 0);
        }
    }

    /**
     * Also copies rather than storing the reference. A null argument empties the rect to all
     * zeros.
     */
    public void setScreenArea(Rect screenArea) {
        if (screenArea != null) {
            this.screenArea.set(screenArea);
        } else {
            this.screenArea.setEmpty();
        }
    }
}
