/*
 * Picture object: its bitmap or its file path, plus a placement rectangle and a float rotation.
 */
package com.telsario.penEngine.sdk.draw;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * 图片数据对象.
 */
public interface DataObjectBitmap extends DataObject {
    Bitmap getBitmap();

    String getBitmapPath();

    RectF getLocation();

    float getRotate();
}
