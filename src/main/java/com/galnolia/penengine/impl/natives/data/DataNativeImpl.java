/*
 * Static native getters for any stored data item's id, draw and save rectangles, rotation angle,
 * type and state, all read through a long handle.
 */
package com.galnolia.penengine.impl.natives.data;

import android.graphics.RectF;

public class DataNativeImpl {
    public static native int getDataId(long handle);

    public static native RectF getDrawRect(long handle);

    public static native RectF getSaveRect(long handle);

    public static native float getRotateAngle(long handle);

    public static native int getType(long handle);

    public static native int getState(long handle);
}
