/*
 * JNI bindings for a native ruler addressed by pRuler. Every method also takes the isPen flag
 * alongside the handle and forwards it as given. The down, up, move and downOnRuler handlers
 * return a boolean computed in native code, while enableRuler, setRulerScale and onCancel return
 * nothing.
 */
package com.galnolia.penengine.impl.natives.operate.ruler;

import com.galnolia.penengine.sdk.operate.touch.TouchEvent;

public class RulerOperatorNativeImpl {

    public static native void enableRuler(long pRuler, boolean isPen, boolean isOpen, int type);
    public static native boolean onUp(long pRuler, boolean isPen, TouchEvent event, boolean isErrorMode);
    public static native boolean onDown(long pRuler, boolean isPen,TouchEvent event, boolean isErrorMode);
    public static native boolean isEnable(long pRuler,boolean isPen);
    /**
     * pointCount and pointIndex are forwarded with the event array, and nothing on the Java side
     * checks pointIndex against them or against the array length.
     */
    public static native boolean onPointDown(long pRuler, boolean isPen,TouchEvent[] event, int pointCount, int pointIndex);
    public static native boolean onPointUp(long pRuler, boolean isPen,TouchEvent[] event, int pointCount, int pointIndex);
    /**
     * dataSize is passed as a separate count rather than read from the array's length.
     */
    public static native boolean onMove(long pRuler, boolean isPen,TouchEvent[] event, int dataSize);
    public static native boolean downOnRuler(long pRuler, boolean isPen,float mx, float my);
    public static native void setRulerScale(long pRuler, boolean isPen,float scale);
    public static native void onCancel(long pRuler,boolean isPen,int pointCount);
}
