/*
 * Static native operations on the current selection, where every method takes a long handle. The
 * do methods move, rotate, scale, delete and copy the selection. Rotation and scaling take x and y
 * as the point they pivot on. startAction, endAction and cancelAction are declared as a set for
 * bracketing a change. getSelectRect returns the current bounds, and finishSelect ends the
 * selection.
 */
package com.galnolia.penengine.impl.natives.operate.edit;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.galnolia.penengine.sdk.data.ListData;
import com.galnolia.penengine.sdk.operate.edit.SelectRectF;
import com.galnolia.penengine.sdk.operate.touch.PenProp;

public class SelectObjectNativeImpl {
    public static native void doRotate(long handle, float x, float y, float degree);

    public static native void doScale(long handle, float x, float y, float scale);

    public static native void doMove(long handle, float dx, float dy);

    /**
     * This call combines doRotate and doScale: it takes one pivot for both the angle and the
     * factor.
     */
    public static native void doRotateAndScale(long handle, float x, float y, float degree, float scale);

    public static native void doDelete(long handle);

    public static native SelectRectF getSelectRect(long handle);

    public static native void setSelectCurveStyle(long handle, int penType, PenProp prop);

    /**
     * The method returns void, so the image can only come back by being written into the Bitmap
     * passed in, within paramRect.
     */
    public static native void getSelectBitmap(long handle, Bitmap bitm, Rect paramRect);

    public static native void finishSelect(long handle);

    /**
     * capuaHandle is a long array passed with the replacement ListData.
     */
    public static native void replaceData(long handle, ListData data, long[] capuaHandle);

    public static native void startAction(long handle);

    public static native void endAction(long handle);

    public static native void cancelAction(long handle);

    public static native boolean hasOutLinePath(long handle);

    public static native void doCopy(long handle);
}
