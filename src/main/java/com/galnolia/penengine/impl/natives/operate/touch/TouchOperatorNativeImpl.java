/*
 * JNI bindings that send touch input and writing settings to a native operator addressed by
 * pOperator, which every method takes first. Single events go through onDown and onUp, and batched
 * moves go through onMove. The remaining calls switch pen, eraser, recognition, table, highlight,
 * dpi and size-scaling options. Nothing is stored on the Java side, and arrays and parameter
 * objects are handed to native code as given, with no null or length checks here.
 */
package com.galnolia.penengine.impl.natives.operate.touch;

import com.galnolia.penengine.sdk.operate.touch.EstimateParams;
import com.galnolia.penengine.sdk.operate.touch.IShapeRecognizeListener;
import com.galnolia.penengine.sdk.operate.touch.PenProp;
import com.galnolia.penengine.sdk.operate.touch.ShapeRecognizeParams;
import com.galnolia.penengine.sdk.operate.touch.TableParams;
import com.galnolia.penengine.sdk.operate.touch.TouchEvent;
import com.galnolia.penengine.sdk.operate.touch.TouchPoint;

public class TouchOperatorNativeImpl {

    public static native void onDown(long pOperator, TouchEvent event);
    public static native void onUp(long pOperator, TouchEvent event, boolean checkInRegion);
    public static native void onCancel(long pOperator, int pointCount);
    /**
     * pointCount is passed separately from the array, and nothing here checks it against
     * event.length.
     */
    public static native void onMove(long pOperator, TouchEvent[] event, int pointCount);
    public static native void setWriteMode(long pOperator, PenProp penProp, int size);
    public static native void setWriteEffect(long pOperator, int geometryType, int effectType, float value);
    public static native void setEraserMode(long pOperator, int eraserMode, int type);
    public static native void enableEstimate(long pOperator, boolean enable, EstimateParams params);
    public static native void setEraserSize(long pOperator, float width, int type);
    /**
     * Unlike setEraserSize, which takes one width, this variant takes separate x and y values.
     */
    public static native void setEraserSizeF(long pOperator, float x, float y, int type);
    /**
     * The type and selection values are passed as two separate arrays, and nothing here checks
     * that their lengths agree.
     */
    public static native void setEraseDataType(long pOperator, int[] types, boolean[] bSelect);
    public static native void deleteGesture(long pOperator, TouchPoint[] error_stroke, int pointCount);
    public static native void enableShapeRecognize(long pOperator, boolean isEnable, ShapeRecognizeParams params);
    public static native void endRecognizeMode(long pOperator);
    /**
     * startRecognizeMode and endRecognizeMode take only the handle, so any recognition state lives
     * in native code and is read back through getRecognizeData as a long array.
     */
    public static native void startRecognizeMode(long pOperator);
    public static native long[] getRecognizeData(long pOperator);
    public static native void setRecognizeObject(long pOperator, IShapeRecognizeListener listener);
    public static native void enableHighLightLineMode(long pOperator, boolean enabled);
    public static native void enableSmartTable(long pOperator, boolean enabled, TableParams params);
    public static native void enableHistoryPoint(long pOperator, boolean enabled);
    public static native void setDpi(long pOperator, float dpi);
    /**
     * orign and scale are separate arrays forwarded with the enabled flag, and no length check is
     * made here.
     */
    public static native void enablePenSizeScale(long pOperator, boolean enabled, int[] orign, float[] scale);
    public static native void setUserId(long pOperator, int userId);
    public static native void setMaxPoints(long pOperator,int maxPoints, int type);
}
